package com.miretra.liveInterpretation;

import java.util.Vector;

/**
 * The definitions of a live-interpretation matcher (the class name keeps its historical
 * spelling): the search fields, i.e. the fields of the matcher's data in which input words are
 * looked up, and the return-field definitions, i.e. for each field returned when a record
 * matches, the XML tag it is returned under and the field of the data it comes from. A cache
 * matcher keeps its data in a third column of the definitions: the values of the field, one per
 * record, separated by commas.
 * <p>
 * The editor reads the definitions as table rows (returnFieldDefinitions(), a Vector of row
 * Vectors) and writes them back with setReturnFieldDefinitions; OPAL files keep them through
 * the Definitions property, a list of FieldDefinition beans.
 */
public class LiveInterpretationDefintionStore {

    /** Separator of the values of the data column. */
    public static final String DATA_SEPARATOR = ",";

    private Vector searchFields = new Vector();
    private Vector definitions = new Vector();

    /**
     * One return-field definition: the tag it is returned under, the field of the data it comes
     * from and, for a cache matcher, its values (comma-separated, one per record).
     */
    public static class FieldDefinition {
        private String returnField = "";
        private String indexField = "";
        private String data = "";

        /** Creates an empty definition (bean constructor). */
        public FieldDefinition() {
        }

        /**
         * Creates a definition.
         *
         * @param returnField the XML tag of the returned value
         * @param indexField  the field of the data
         * @param data        the values of a cache matcher ("" otherwise)
         */
        public FieldDefinition(String returnField, String indexField, String data) {
            setReturnField(returnField);
            setIndexField(indexField);
            setData(data);
        }

        public String getReturnField() {
            return returnField;
        }

        public void setReturnField(String returnField) {
            this.returnField = (returnField == null) ? "" : returnField.trim();
        }

        public String getIndexField() {
            return indexField;
        }

        public void setIndexField(String indexField) {
            this.indexField = (indexField == null) ? "" : indexField.trim();
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = (data == null) ? "" : data;
        }

        /**
         * Returns the values of the data column, trimmed, in record order.
         */
        public String[] getValues() {
            if (data.trim().length() == 0) {
                return new String[0];
            }
            String[] values = data.split(DATA_SEPARATOR, -1);
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].trim();
            }
            return values;
        }
    }

    /**
     * Creates an empty store (bean constructor).
     */
    public LiveInterpretationDefintionStore() {
    }

    /** The names of the persistent properties. */
    public Vector getPropertyNames() {
        Vector names = new Vector();
        names.add("SearchFields");
        names.add("Definitions");
        return names;
    }

    /**
     * Returns the search fields (a new Vector of String).
     */
    public Vector getSearchFields() {
        return new Vector(searchFields);
    }

    /**
     * Sets the search fields (a Vector of String; blank names are dropped).
     */
    public void setSearchFields(Vector fields) {
        searchFields = new Vector();
        for (int i = 0; fields != null && i < fields.size(); i++) {
            Object field = fields.get(i);
            if (field != null && field.toString().trim().length() > 0) {
                searchFields.add(field.toString().trim());
            }
        }
    }

    /**
     * Returns the return-field definitions (a new Vector of FieldDefinition).
     */
    public Vector getDefinitions() {
        return new Vector(definitions);
    }

    /**
     * Sets the return-field definitions (a Vector of FieldDefinition).
     */
    public void setDefinitions(Vector newDefinitions) {
        definitions = new Vector();
        for (int i = 0; newDefinitions != null && i < newDefinitions.size(); i++) {
            if (newDefinitions.get(i) instanceof FieldDefinition) {
                definitions.add(newDefinitions.get(i));
            }
        }
    }

    /**
     * Returns the return-field definitions as table rows: a new Vector of row Vectors holding the
     * return field, the data field and the data.
     */
    public Vector returnFieldDefinitions() {
        Vector rows = new Vector();
        for (int i = 0; i < definitions.size(); i++) {
            FieldDefinition definition = (FieldDefinition) definitions.get(i);
            Vector row = new Vector(3);
            row.add(definition.getReturnField());
            row.add(definition.getIndexField());
            row.add(definition.getData());
            rows.add(row);
        }
        return rows;
    }

    /**
     * Sets the return-field definitions from table rows (a Vector of row Vectors: return field,
     * data field and, optionally, data). Rows whose first two cells are blank are dropped.
     */
    public void setReturnFieldDefinitions(Vector rows) {
        Vector newDefinitions = new Vector();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (!(rows.get(i) instanceof Vector)) {
                continue;
            }
            Vector row = (Vector) rows.get(i);
            String returnField = cell(row, 0);
            String indexField = cell(row, 1);
            if (returnField.trim().length() == 0 && indexField.trim().length() == 0) {
                continue;
            }
            newDefinitions.add(new FieldDefinition(returnField, indexField, cell(row, 2)));
        }
        definitions = newDefinitions;
    }

    private static String cell(Vector row, int index) {
        Object value = (index < row.size()) ? row.get(index) : null;
        return (value == null) ? "" : value.toString();
    }
}
