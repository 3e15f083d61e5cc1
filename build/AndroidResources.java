/*
 * Turns the AARs in target/aars into inputs for aapt and Robolectric. main walks the archives in
 * name order, copying their jars' contents into classes and their res files into one folder per
 * AAR, and grafts each library manifest's permissions and application children into the app
 * manifest, which it holds as one DOM. The merged DOM is written out, then aapt gets it plus every
 * res folder and library package, and the properties file is written only after aapt exits with 0.
 * The helpers parse namespace-aware XML, list element children, drop tools attributes, expand jars
 * and delete trees.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs that
 * maven-dependency-plugin copied to target/aars (classes into target/classes, res into
 * target/aar-res), merges their manifests into the app's, runs Debian's aapt to write R.java and
 * target/resources.ap_, and writes the test_config.properties that Robolectric reads.
 * Usage: java build/AndroidResources.java PROJECT_DIR BUILD_DIR
 */
public class AndroidResources {
    /**
     * Read through getAttributeNS; this works only because parse makes the factory
     * namespace-aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Passed to aapt with -I so app and library resources can refer to android: resources; if aapt
     * fails, the build ends with exit code 1.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory and args[1] the build directory; with fewer than two
        // arguments this throws ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aars = target.resolve("aars");
        Path aarRes = target.resolve("aar-res");
        Path classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r");
        // Files.copy below does not replace existing files, so aar-res must start empty or a
        // second run throws FileAlreadyExistsException; classes is only created, because unzip
        // overwrites.
        delete(aarRes);
        delete(gen);
        Files.createDirectories(classes);
        Files.createDirectories(gen);

        Document manifest = parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        // Replaces ${applicationId} in library manifests and becomes android_custom_package in the
        // Robolectric config.
        String appPackage = manifest.getDocumentElement().getAttribute("package");
        // Permissions are inserted before this element and library components appended to it; the
        // app manifest must contain one.
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        Element discovery = null;
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();

        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the merge order and the order of -S folders, so a.aar is always
            // handled before b.aar.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // For example, "core-1.0.aar" becomes "core-1.0", the folder name under aar-res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : zip.stream().toList()) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = aarRes.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out);
                        }
                    }
                }
                // Only an AAR that shipped res files gets its own -S folder.
                if (Files.isDirectory(aarRes.resolve(name).resolve("res"))) {
                    resDirs.add(aarRes.resolve(name).resolve("res").toString());
                }
                ZipEntry m = zip.getEntry("AndroidManifest.xml");
                if (m == null) {
                    continue;
                }
                // The placeholder is replaced in the text before parsing; parse takes a File,
                // hence the temp file.
                String text = new String(zip.getInputStream(m).readAllBytes(), "UTF-8")
                        .replace("${applicationId}", appPackage);
                Path tmp = Files.createTempFile("manifest", ".xml");
                Files.writeString(tmp, text);
                Document lib = parse(tmp.toFile());
                Files.delete(tmp);
                String libPackage = lib.getDocumentElement().getAttribute("package");
                // A package goes into --extra-packages only when its AAR has resources, and only
                // once, so aapt writes one R class per library package.
                if (Files.isDirectory(aarRes.resolve(name).resolve("res")) && !packages.contains(libPackage)) {
                    packages.add(libPackage);
                }
                for (Node n : children(lib.getDocumentElement())) {
                    if (n.getNodeName().equals("uses-permission")) {
                        // A node from another document must be imported (deep copy) before it can
                        // be inserted here.
                        manifest.getDocumentElement().insertBefore(manifest.importNode(n, true), application);
                    }
                }
                NodeList apps = lib.getElementsByTagName("application");
                if (apps.getLength() == 0) {
                    continue;
                }
                for (Node n : children(apps.item(0))) {
                    // Each imported element is stripped of tools: attributes before it joins the
                    // app manifest.
                    Element e = (Element) manifest.importNode(n, true);
                    stripTools(e);
                    if (e.getAttributeNS(ANDROID, "name").equals("com.google.firebase.components.ComponentDiscoveryService")) {
                        // Several Firebase AARs declare this service: one declaration holds all their registrars.
                        if (discovery != null) {
                            // appendChild moves each meta-data element out of e; this is safe
                            // because children returned a separate list.
                            for (Node meta : children(e)) {
                                discovery.appendChild(meta);
                            }
                            continue;
                        }
                        discovery = e;
                    }
                    application.appendChild(e);
                }
            }
        }
        // aapt reads this file with -M, and the Robolectric config points to it.
        File merged = target.resolve("AndroidManifest.xml").toFile();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(manifest), new StreamResult(merged));

        // -m creates package folders under the -J output, and --auto-add-overlay lets later -S
        // folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        cmd.add("--extra-packages");
        // The packages are joined with colons; an empty list gives an empty argument.
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output and errors to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.exit(1);
        }

        // Robolectric finds com/android/tools/test_config.properties on the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + merged + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
        // The next build copies the AARs again, so a changed version leaves no second copy.
        delete(aars);
    }

    static Document parse(File file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without this, getAttributeNS and getNamespaceURI would see no namespaces, and neither
        // the android:name check nor stripTools would match.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file);
    }

    /**
     * Only element nodes are kept. The result is a snapshot, so callers can move or insert nodes
     * while they iterate.
     */
    static List<Node> children(Node parent) {
        List<Node> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add(n);
            }
        }
        return list;
    }

    static void stripTools(Element e) {
        // Walks backwards so that removing item i leaves the indexes of items 0..i-1 unchanged;
        // with three attributes, removing item 2 still leaves 0 and 1 in place.
        for (int i = e.getAttributes().getLength() - 1; i >= 0; i--) {
            Node a = e.getAttributes().item(i);
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI())) {
                e.removeAttributeNode((org.w3c.dom.Attr) a);
            }
        }
        for (Node n : children(e)) {
            // The cast holds because children returns only elements.
            stripTools((Element) n);
        }
    }

    static void unzip(InputStream jar, Path dir) throws IOException {
        // The stream is an entry of the outer AAR; closing the ZipInputStream closes it.
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Directories are created on demand below, and META-INF entries (jar manifests,
                // signatures) are not copied into classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order puts children before their parents, so each directory is empty by
                // the time it is deleted; a missing path does nothing.
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
