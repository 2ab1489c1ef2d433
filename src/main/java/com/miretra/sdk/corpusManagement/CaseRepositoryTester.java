package com.miretra.sdk.corpusManagement;

import com.miretra.core.kernel.RunParameters;

/**
 * This is a minimal wrapper class for testing corpus loading and saving.
 *
 */

// this is a simple class -- the real work is done in CaseRepository

public class CaseRepositoryTester {
    
    /**
     * Reads scenarios.SCN from the working directory and saves the loaded repository to
     * scenarios-out.SCN.
     */
    public static void main(String argv[]) {
        CaseRepository repository = new CaseRepository();
        try {

            // these overrides are to make sure that standard error is the place
            // we put the output.
            RunParameters.redirectStandardError();
            RunParameters.redirectStandardOutput();

            repository.load("scenarios.SCN", false);
            repository.save("scenarios-out.SCN");
        } catch (Throwable e) {
            System.err.println(e);
            e.printStackTrace();
            System.exit(1);
        }
    }
}
