package com.miretra.liveInterpretation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;

import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.log.LogManager;

/**
 * A live-interpretation matcher over a Lucene index: a record is a document, a field of the
 * data is a stored field of the documents. The search fields are looked up through the index
 * (as text fields analysed by Lucene's standard analyzer, or as keyword fields holding the
 * whole value), and the candidates are then checked against the match type on their stored
 * values. A matching document returns, for each return-field definition, the stored value of
 * its field under its tag. The index is reopened when it changes.
 */
public class LuceneLiveInterpretationMatcher extends LiveInterpretationMatcher {
    private static LogManager log = new LogManager(LuceneLiveInterpretationMatcher.class);

    /** Property name of the index directory. */
    public static final String INDEX_DIRECTORY = "IndexDirectory";

    /** The most documents examined for one lookup. */
    private static final int MAX_CANDIDATES = 100;

    /** The most values given for suggestions. */
    private static final int MAX_VALUES = 1000;

    private String indexDirectory = "";
    private DirectoryReader reader;
    private File openedDirectory;
    private File missingDirectory;
    private final Analyzer analyzer = new StandardAnalyzer();

    /**
     * Creates a matcher with no index (bean constructor).
     */
    public LuceneLiveInterpretationMatcher() {
    }

    /** Returns the persistent properties: those of every matcher and the index directory. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.add(INDEX_DIRECTORY);
        return names;
    }

    /** Returns the index directory, absolute or relative to the working directory. */
    public String getIndexDirectory() {
        return indexDirectory;
    }

    public synchronized void setIndexDirectory(String indexDirectory) {
        this.indexDirectory = (indexDirectory == null) ? "" : indexDirectory.trim();
        close();
    }

    /** Returns the title of the search-field column of the editor. */
    public String getSearchFieldName() {
        return "Index field";
    }

    /**
     * Returns the records (documents) whose search-field values match the words.
     */
    protected synchronized List lookup(String words) {
        List records = new ArrayList();
        IndexSearcher searcher = searcher();
        if (searcher == null) {
            return records;
        }
        Vector searchFields = getLiveInterpretationDefintionStore().getSearchFields();
        Vector definitions = getLiveInterpretationDefintionStore().getDefinitions();
        try {
            BooleanQuery.Builder query = new BooleanQuery.Builder();
            for (int i = 0; i < searchFields.size(); i++) {
                String field = searchFields.get(i).toString();
                query.add(fieldQuery(field, words), BooleanClause.Occur.SHOULD);
                query.add(new TermQuery(new Term(field, words)), BooleanClause.Occur.SHOULD);
            }
            ScoreDoc[] hits = searcher.search(query.build(), MAX_CANDIDATES).scoreDocs;
            for (int h = 0; h < hits.length; h++) {
                Document document = searcher.storedFields().document(hits[h].doc);
                boolean matched = false;
                for (int i = 0; i < searchFields.size() && !matched; i++) {
                    String[] values = document.getValues(searchFields.get(i).toString());
                    for (int v = 0; v < values.length && !matched; v++) {
                        matched = matches(values[v], words);
                    }
                }
                if (matched) {
                    List record = new ArrayList();
                    for (int d = 0; d < definitions.size(); d++) {
                        LiveInterpretationDefintionStore.FieldDefinition definition =
                                (LiveInterpretationDefintionStore.FieldDefinition) definitions.get(d);
                        String value = document.get(definition.getIndexField());
                        record.add(new String[] { definition.getReturnField(), value == null ? "" : value });
                    }
                    records.add(record);
                }
            }
        } catch (IOException e) {
            log.error("Lucene search in " + indexDirectory + " failed: " + e.getMessage());
        }
        return records;
    }

    /**
     * Returns the query of the analysed words in one field, by the match type: every term must
     * be there; the last term may be a prefix (prefix match), the first a suffix (suffix match),
     * any a part (substring match).
     */
    private Query fieldQuery(String field, String words) throws IOException {
        List terms = new ArrayList();
        TokenStream stream = analyzer.tokenStream(field, words);
        try {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            stream.reset();
            while (stream.incrementToken()) {
                terms.add(term.toString());
            }
            stream.end();
        } finally {
            stream.close();
        }
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (int i = 0; i < terms.size(); i++) {
            String text = (String) terms.get(i);
            Query termQuery;
            if (getMatchType() == SUBSTRING_MATCH) {
                termQuery = new WildcardQuery(new Term(field, "*" + escapeWildcard(text) + "*"));
            } else if (getMatchType() == PREFIX_MATCH && i == terms.size() - 1) {
                termQuery = new PrefixQuery(new Term(field, text));
            } else if (getMatchType() == SUFFIX_MATCH && i == 0) {
                termQuery = new WildcardQuery(new Term(field, "*" + escapeWildcard(text)));
            } else {
                termQuery = new TermQuery(new Term(field, text));
            }
            query.add(termQuery, BooleanClause.Occur.MUST);
        }
        return query.build();
    }

    private static String escapeWildcard(String text) {
        return text.replace("\\", "\\\\").replace("*", "\\*").replace("?", "\\?");
    }

    /**
     * Returns the stored values of the search fields (at most a thousand, without repeats).
     */
    public synchronized List getValues() {
        List result = new ArrayList();
        IndexSearcher searcher = searcher();
        if (searcher == null) {
            return result;
        }
        Vector searchFields = getLiveInterpretationDefintionStore().getSearchFields();
        try {
            Bits liveDocs = org.apache.lucene.index.MultiBits.getLiveDocs(reader);
            for (int doc = 0; doc < reader.maxDoc() && result.size() < MAX_VALUES; doc++) {
                if (liveDocs != null && !liveDocs.get(doc)) {
                    continue;
                }
                Document document = reader.storedFields().document(doc);
                for (int i = 0; i < searchFields.size(); i++) {
                    String[] values = document.getValues(searchFields.get(i).toString());
                    for (int v = 0; v < values.length; v++) {
                        if (values[v].length() > 0 && !result.contains(values[v])) {
                            result.add(values[v]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.error("Cannot read the Lucene index " + indexDirectory + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns a searcher over the current state of the index, or null when there is no index.
     */
    private IndexSearcher searcher() {
        if (indexDirectory.length() == 0) {
            return null;
        }
        File directory = new File(indexDirectory);
        if (!directory.isAbsolute()) {
            directory = new File(RunParameters.getWorkingDirectory(), indexDirectory);
        }
        try {
            if (reader == null || !directory.equals(openedDirectory)) {
                close();
                if (!directory.isDirectory()) {
                    if (!directory.equals(missingDirectory)) {
                        log.warn("No Lucene index in " + directory);
                        missingDirectory = directory;
                    }
                    return null;
                }
                missingDirectory = null;
                FSDirectory index = FSDirectory.open(directory.toPath());
                try {
                    reader = DirectoryReader.open(index);
                } catch (IOException e) {
                    index.close();
                    throw e;
                }
                openedDirectory = directory;
            } else {
                DirectoryReader newer = DirectoryReader.openIfChanged(reader);
                if (newer != null) {
                    reader.close();
                    reader = newer;
                }
            }
            return new IndexSearcher(reader);
        } catch (IOException e) {
            log.error("Cannot open the Lucene index " + directory + ": " + e.getMessage());
            close();
            return null;
        }
    }

    /**
     * Closes the index reader.
     */
    private void close() {
        if (reader != null) {
            try {
                reader.close();
                reader.directory().close();
            } catch (IOException e) {
                log.warn("Cannot close the Lucene index: " + e.getMessage());
            }
        }
        reader = null;
        openedDirectory = null;
    }
}
