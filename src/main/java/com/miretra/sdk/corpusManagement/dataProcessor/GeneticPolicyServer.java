/*
 * Serves one GeneticPolicyLoader over RMI. main builds the server from the command-line arguments
 * and binds it as GeneticPolicyServer on the named host. Each of the three remote calls then hands
 * its work straight to that loader, which holds the cases and the gene pool.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class GeneticPolicyServer extends UnicastRemoteObject
    implements GeneticServerInterface {
    /**
     * Static, so every instance and every remote call shares the loader created by the most recent
     * constructor call.
     */
    private static GeneticPolicyLoader gnpl;

    /**
     * The full argument array goes to the loader together with the population size.
     */
    public GeneticPolicyServer(int popSize, String[] args) throws RemoteException {
        gnpl = new GeneticPolicyLoader(popSize, args);
    }

    public Object executeTaskGetCases() {
        return gnpl.getCases();
    }

    public Object executeTaskGetChildren() {
        return gnpl.getChildren();
    }

    public void executeTaskAddToPool(Object childs) {
        gnpl.addToPool(childs);
    }

    public static void main(String[] args)
    {
        try {
            // With fewer than five arguments only the usage text is printed and nothing is bound.
            if (args.length < 5) {
              System.out.println("        Usage arguments:  <elite genepool population> <corpus file> <opal source file> <opal destination file> <Server machine name> <list of improvable policy names>");
              System.out.println("Example usage arguments: 20 d:/AV/AVCorpus.smp d:/AV/AudioVisualTest.opal d:/AV/avcreation.opal genehost.example TOKENS KEYWORDS");
            }
            else {
              // A non-numeric first argument throws NumberFormatException, which the catch below
              // reports.
              Integer popS = new Integer(args[0]);
              GeneticPolicyServer GSN_server = new GeneticPolicyServer(popS, args);
                if(System.getSecurityManager() == null)
                  System.setSecurityManager(new RMISecurityManager());

                // rebind replaces any earlier binding under the same name.
                Naming.rebind("//" + args[4] + "/GeneticPolicyServer", GSN_server);
                System.out.println("GeneticPolicyServer bound");
            }
        }
        catch (Exception e) {
            // Any failure in parsing, construction or binding is reported here, and main then
            // returns.
            System.err.println("GeneticPolicyServer exception: " +
                               e.getMessage());
            e.printStackTrace();
        }
    }
}
