/*
 * Runs a worker that finds a server bound as GeneticPolicyServer on the host given as the only
 * argument, fetches the case corpus once per connection, then keeps taking a pair of parent genes,
 * scoring each against the cases and sending both results back to the server's pool. Any exception
 * drops the current connection and the outer loop looks the server up again without end, printing
 * only the first failure after each successful load.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.CaseRepository;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.util.Vector;

public class GeneticPolicyClient {

    public GeneticPolicyClient() {
    }

    public static void main(String[] args) {

        // Create a RMISecurityManager, which overrides the default security manager.
        if(System.getSecurityManager() == null)
            System.setSecurityManager(new RMISecurityManager());

        // True while a failure should still be printed; the catch clears it so repeated retries
        // stay silent.
        boolean firstEntry=true;
        while(true) {
          try {
            if (args.length != 1){
              System.out.println("        Usage arguments:  <Server host name>");
              System.out.println("Example usage arguments: genehost.example 1");
              return;
            }

            GeneticServerInterface gsi;
            // The name must match the one the server passes to Naming.rebind, or the lookup fails
            // and the loop retries.
            gsi = (GeneticServerInterface) Naming.lookup("//" + args[0] + "/GeneticPolicyServer");


            GeneticPolicyLoader g = new GeneticPolicyLoader();
            // The corpus is fetched once per connection and reused for every gene scored below.
            CaseRepository cases = g.toCases((Vector)gsi.executeTaskGetCases());
            // Re-armed after a successful load so the next disconnect is reported once.
            firstEntry = true;
            System.out.println("cases loaded!");

            while(true) {
              // At least two parents are expected; a shorter array throws and sends control back
              // to the reconnect loop.
              GeneticPolicyLoader.PortableGene[] parents = (GeneticPolicyLoader.PortableGene[])gsi.executeTaskGetChildren();
              GeneticPolicyLoader.Gene parent1 = g.toGene(parents[0]);
              // The results go into the static children array on GeneticPolicyLoader, whose slots
              // 0 and 1 are overwritten on each pass before being sent.
              GeneticPolicyLoader.children[0] = g.makePortable(g.evaluateGene(parent1, cases));
              System.out.print(">" + parent1.successRate);
              GeneticPolicyLoader.Gene parent2 = g.toGene(parents[1]);
              GeneticPolicyLoader.children[1] = g.makePortable(g.evaluateGene(parent2, cases));
              System.out.print(">" + parent2.successRate);

              gsi.executeTaskAddToPool(GeneticPolicyLoader.children);
            }

          } catch(Exception ex) {
            // Report only the first failure until a connection succeeds again.
            if(firstEntry == true) {
                System.err.println("[WAITING FOR CONNECTION] GeneticPolicyClient exception: " + ex.getMessage());
                firstEntry = false;
            }
          }
        }
    }

}
