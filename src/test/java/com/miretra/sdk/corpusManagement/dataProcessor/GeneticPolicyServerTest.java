package com.miretra.sdk.corpusManagement.dataProcessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the genetic optimiser server (GeneticPolicyServer.main, in a child JVM with the security
 * settings of the README) against an RMI registry on the loopback address, then asks it for the
 * corpus the way a worker (GeneticPolicyClient) does.
 */
public class GeneticPolicyServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 120000)
    public void serverBindsUnderItsHostArgumentAndServesCorpusAndChildren() throws Exception {
        File corpus = resource("genetic/lights.smp");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        // The network is given by its bare name, from its own folder.
        Files.copy(resource("genetic/lights.opal").toPath(), new File(folder.getRoot(), "lights.opal").toPath());
        // The loader writes geneticLog.txt and its other files into its current directory.
        ProcessBuilder builder = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.security.manager=allow",
            "-Djava.security.policy=" + new File("genetic.policy").getAbsolutePath(),
            "-cp", System.getProperty("java.class.path"),
            GeneticPolicyServer.class.getName(),
            "2", corpus.getPath(), "lights.opal",
            new File(folder.getRoot(), "best.opal").getPath(), "localhost:" + port);
        Process server = builder.directory(folder.getRoot()).redirectErrorStream(true)
            .redirectOutput(new File(folder.getRoot(), "server.out")).start();
        try {
            GeneticServerInterface remote = null;
            long deadline = System.currentTimeMillis() + 60000;
            while (remote == null) {
                if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                    fail("the server is not bound under localhost:" + port + ":\n" + read("server.out"));
                }
                try {
                    remote = (GeneticServerInterface) registry.lookup("GeneticPolicyServer");
                } catch (NotBoundException notYet) {
                    Thread.sleep(200);
                }
            }

            // The corpus comes as the bytes of its file, one Integer each, ending with -1.
            Vector cases = (Vector) remote.executeTaskGetCases();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; ((Integer) cases.get(i)).intValue() != -1; i++) {
                bytes.write(((Integer) cases.get(i)).intValue());
            }
            assertArrayEquals(Files.readAllBytes(corpus.toPath()), bytes.toByteArray());
            // The first elite generation was built and evaluated before the server was bound.
            assertTrue(read("geneticLog.txt"), read("geneticLog.txt").contains("Best fitness for this generation"));
            // A worker then gets two children of the elite pool to evaluate.
            assertEquals(2, ((GeneticPolicyLoader.PortableGene[]) remote.executeTaskGetChildren()).length);
        } finally {
            server.destroyForcibly().waitFor();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    private File resource(String name) throws Exception {
        return new File(getClass().getResource(name).toURI());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }
}
