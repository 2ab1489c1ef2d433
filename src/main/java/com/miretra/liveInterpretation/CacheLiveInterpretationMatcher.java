package com.miretra.liveInterpretation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A live-interpretation matcher whose data is kept in its own definitions (and so in the OPAL
 * file): the data column of each return-field definition lists the values of that field, one
 * per record, separated by commas; record k is made of the k-th value of every definition. A
 * search field names the data field (the second column) of a definition; a record matches when
 * the value of one of its search fields matches the input words.
 */
public class CacheLiveInterpretationMatcher extends LiveInterpretationMatcher {

    /**
     * Creates a matcher with no data (bean constructor).
     */
    public CacheLiveInterpretationMatcher() {
    }

    /**
     * Returns the records whose search-field values match the words.
     */
    protected List lookup(String words) {
        List records = new ArrayList();
        Vector definitions = getLiveInterpretationDefintionStore().getDefinitions();
        String[][] values = values(definitions);
        int[] searchColumns = searchColumns(definitions);
        int recordCount = 0;
        for (int d = 0; d < values.length; d++) {
            recordCount = Math.max(recordCount, values[d].length);
        }
        for (int k = 0; k < recordCount; k++) {
            boolean matched = false;
            for (int s = 0; s < searchColumns.length && !matched; s++) {
                String[] column = values[searchColumns[s]];
                matched = k < column.length && matches(column[k], words);
            }
            if (matched) {
                List record = new ArrayList();
                for (int d = 0; d < definitions.size(); d++) {
                    LiveInterpretationDefintionStore.FieldDefinition definition =
                            (LiveInterpretationDefintionStore.FieldDefinition) definitions.get(d);
                    String value = (k < values[d].length) ? values[d][k] : "";
                    record.add(new String[] { definition.getReturnField(), value });
                }
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Returns the values of the search fields, in record order, without repeats.
     */
    public List getValues() {
        List result = new ArrayList();
        Vector definitions = getLiveInterpretationDefintionStore().getDefinitions();
        String[][] values = values(definitions);
        int[] searchColumns = searchColumns(definitions);
        for (int s = 0; s < searchColumns.length; s++) {
            String[] column = values[searchColumns[s]];
            for (int k = 0; k < column.length; k++) {
                if (column[k].length() > 0 && !result.contains(column[k])) {
                    result.add(column[k]);
                }
            }
        }
        return result;
    }

    private static String[][] values(Vector definitions) {
        String[][] values = new String[definitions.size()][];
        for (int d = 0; d < definitions.size(); d++) {
            values[d] = ((LiveInterpretationDefintionStore.FieldDefinition) definitions.get(d)).getValues();
        }
        return values;
    }

    /**
     * Returns the indexes of the definitions searched: those whose data field is a search field
     * (ignoring case).
     */
    private int[] searchColumns(Vector definitions) {
        Vector searchFields = getLiveInterpretationDefintionStore().getSearchFields();
        List columns = new ArrayList();
        for (int d = 0; d < definitions.size(); d++) {
            String field = ((LiveInterpretationDefintionStore.FieldDefinition) definitions.get(d)).getIndexField();
            for (int s = 0; s < searchFields.size(); s++) {
                if (field.equalsIgnoreCase(searchFields.get(s).toString())) {
                    columns.add(Integer.valueOf(d));
                    break;
                }
            }
        }
        int[] result = new int[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) columns.get(i)).intValue();
        }
        return result;
    }
}
