/*
 * Turns the library AARs into inputs a plain Java build can use. main unpacks each archive once
 * per set of file names: class files go to the class directories, and resources, rewritten to link
 * against the API 29 framework, go under aar-res. aapt then compiles the app's and the libraries'
 * resource folders into R.java and resources.ap_. The app's R is loosened so that a generated R
 * for each library package can extend its nested classes, and finally the test properties file is
 * written. readPublicAttrs has to run before any unpacking, because rewriteValues and rewriteXml
 * read the shared publicAttrs set that it fills.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by Maven in generate-sources (java build/PrepareAndroid.java BASEDIR TARGETDIR):
 * puts the AARs' classes on the class path, compiles src/main/res with the libraries' res through
 * Debian's aapt (linked against API 29's framework-res), generates R for the app and for each
 * library package, and writes Robolectric's test_config.properties.
 */
public class PrepareAndroid {

    /**
     * Framework resource package that aapt dumps for its attribute list and also uses as the -I
     * include when linking.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package whose R.java aapt writes under generated-sources/r; library R classes extend its
     * nested classes, and the tests are told to use it as their custom package.
     */
    static final String APP_PACKAGE = "com.selnenor";
    /**
     * Attribute names found by readPublicAttrs; the rewrites only call contains on it. Left empty,
     * every android: attribute in library XML would be treated as unknown and then rewritten or
     * dropped.
     */
    static Set<String> publicAttrs = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        Path gen = target.resolve("generated-sources/r");
        Path libRoot = target.resolve("aar-res");
        // Must come before unpacking, since unpackAar's rewrites look names up in publicAttrs.
        readPublicAttrs();

        List<Path> aars;
        try (var s = Files.list(target.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // The newline-joined sorted file names fingerprint the AAR set; e.g. a.aar and b.aar give
        // "a.aar\nb.aar".
        String names = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        Path stamp = target.resolve("aars.stamp");
        // Unpacking is skipped only when the stamp matches exactly and the classes directory still
        // exists, so a cleaned target, or any added, removed or renamed AAR, unpacks everything
        // again.
        boolean unpacked = Files.exists(stamp) && Files.readString(stamp).equals(names)
                && Files.exists(target.resolve("classes"));
        TreeSet<String> libPackages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        // The loop runs even when unpacking is skipped, to collect library packages and res
        // folders from the output already on disk.
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = libRoot.resolve(name);
            if (!unpacked) {
                unpackAar(aar, out, target.resolve("classes"));
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            Path rtxt = out.resolve("R.txt");
            // Only libraries with a non-empty R.txt and a manifest get their package recorded; a
            // library without resource symbols gets no R class of its own.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(manifest)) {
                // The manifest is scanned as text and the first package="..." attribute wins; a
                // manifest without one gives no R.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) {
                    // The TreeSet merges a package shared by several AARs and keeps the R
                    // generation order sorted.
                    libPackages.add(m.group(1));
                }
            }
            if (Files.isDirectory(out.resolve("res"))) {
                resDirs.add(out.resolve("res"));
            }
        }
        // Test-only AARs (androidx.test:monitor ...): their classes go on the test class path.
        try (var s = Files.list(target.resolve("test-aars"))) {
            for (Path aar : s.sorted().collect(Collectors.toList())) {
                // An archive that is also in aars is skipped here, since its classes already went
                // to the main classes. Both the aars and test-aars directories must exist, or
                // Files.list throws.
                if (!unpacked && !aars.stream().anyMatch(a -> a.getFileName().equals(aar.getFileName()))) {
                    unpackAar(aar, libRoot.resolve("test").resolve(aar.getFileName()), target.resolve("test-classes"));
                }
            }
        }
        // Written after both unpacking passes, so a run that fails part way leaves the old stamp
        // and unpacks again next time.
        Files.writeString(stamp, names);

        // Cleared on every run so that R files of packages no longer present do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J makes aapt write R.java into gen, -F writes the resource package the tests
        // load, -f overwrites existing output, and --auto-add-overlay lets the later -S folders
        // add new resources rather than only override existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Library res folders follow the app's, in sorted AAR order; aapt gives the leftmost -S
        // folder precedence where names clash, so the app's own res wins.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // inheritIO sends aapt's output and errors to the build log; a non-zero exit stops the
        // build before any R file is edited.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The app's R: nested classes open for the libraries' R classes to extend.
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java");
        // Dropping final is what allows the nested classes to be extended. It is a plain text
        // replace, so it depends on aapt's exact spelling of that declaration.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Collects the nested class names, such as attr, id or layout, from the rewritten text.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) {
            nested.add(m.group(1));
        }
        // Each library package gets an R whose nested classes are empty subclasses of the app's,
        // so a reference like lib.R.id.x resolves to the static field inherited from
        // com.selnenor.R.id, and all libraries share the app's ids.
        for (String pkg : libPackages) {
            // aapt already wrote the app package's own R.
            if (pkg.equals(APP_PACKAGE)) {
                continue;
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                sb.append("    public static class ").append(n).append(" extends ").append(APP_PACKAGE)
                        .append(".R.").append(n).append(" {}\n");
            }
            Path f = gen.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }

        // Robolectric reads this file from the test class path at this location; the entries point
        // it at the source manifest, the aapt resource package and the app's R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void readPublicAttrs() throws Exception {
        // Dumps the framework's resource table and keeps each attr name whose line carries the
        // flags=0x40000000 marker. stderr is merged into the same stream, and all output is read
        // before waitFor so a full pipe cannot stall aapt.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/(\\w+): flags=0x40000000")
                .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            publicAttrs.add(m.group(1));
        }
        p.waitFor();
    }

    /** Classes (classes.jar, libs/*.jar) go to classesDir; res, assets, R.txt and the manifest to out. */
    static void unpackAar(Path aar, Path out, Path classesDir) throws IOException {
        // Only this archive's previous output is cleared. classesDir is shared, so classes from
        // several archives accumulate there, and a later archive overwrites an earlier one's class
        // with the same name.
        deleteTree(out);
        // Per archive, collects the local attr declarations that rewriteValues adds for framework
        // attrs missing from publicAttrs. Keys stay sorted, and the same attr met in several
        // values files keeps one entry.
        TreeMap<String, String> localAttrs = new TreeMap<>();
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // Each entry is read whole, because nested jars are unzipped from memory and XML
                // is rewritten before it is written out.
                byte[] data = zin.readAllBytes();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipClasses(new ByteArrayInputStream(data), classesDir);
                } else if (n.startsWith("res/")) {
                    // The second path segment is the resource folder; e.g.
                    // res/values-v21/styles.xml gives values-v21.
                    String folder = n.split("/")[1];
                    Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                    // Folders qualified for API 30 or later are dropped whole; e.g. values-v31
                    // yields 31 and is skipped, while values-v21 is kept. Only the first -vN in
                    // the folder name is checked.
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                        continue;
                    }
                    // Only XML is rewritten; images and other binary files are copied byte for
                    // byte.
                    if (n.endsWith(".xml")) {
                        String x = new String(data, StandardCharsets.UTF_8);
                        // values folders get the attr and style-item rewrite, and every other XML
                        // file gets the id and attribute rewrite.
                        x = folder.startsWith("values") ? rewriteValues(x, localAttrs) : rewriteXml(x);
                        data = x.getBytes(StandardCharsets.UTF_8);
                    }
                    write(out.resolve(n), data);
                } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml") || n.startsWith("assets/")) {
                    write(out.resolve(n), data);
                }
            }
        }
        // Written only when some values file needed it. The format lists every value type, so the
        // local attr accepts whatever value the library gives it.
        if (!localAttrs.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            localAttrs.forEach((k, f) -> sb.append("    <attr name=\"").append(k).append("\" format=\"").append(f)
                    .append("\"/>\n"));
            write(out.resolve("res/values/android-attrs-newer-than-29.xml"),
                    sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Rewrites a library's values file for aapt v1 linking against API 29. */
    static String rewriteValues(String x, TreeMap<String, String> localAttrs) {
        // Both the self-closing and the empty open/close form of an id tag become an item; e.g.
        // <id name="foo"/> becomes <item type="id" name="foo"/>.
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // <attr name="android:x" format=.../> inside declare-styleable: no format for framework attrs.
        x = x.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:\\w+\")", "<attr $1");
        // Framework attrs newer than API 29 become local attrs, so R.styleable.Foo_android_x still exists.
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"").matcher(x);
        StringBuilder sb = new StringBuilder();
        // Public attrs are written back unchanged. Any other becomes a local attr; e.g. <attr
        // name="android:foo" becomes <attr name="android_foo", and android_foo is recorded for the
        // generated attrs file.
        while (m.find()) {
            String a = m.group(1);
            if (publicAttrs.contains(a)) {
                // quoteReplacement is needed because appendReplacement treats $ and backslash in
                // the replacement as group syntax.
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
            } else {
                localAttrs.put("android_" + a, "reference|color|dimension|boolean|integer|float|string|fraction");
                m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"android_" + a + "\""));
            }
        }
        m.appendTail(sb);
        x = sb.toString();
        // Style items naming such an attr are dropped.
        m = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>|<item name=\"android:(\\w+)\"[^>]*/>")
                .matcher(x);
        sb = new StringBuilder();
        while (m.find()) {
            String a = m.group(1) != null ? m.group(1) : m.group(2);
            m.appendReplacement(sb, Matcher.quoteReplacement(publicAttrs.contains(a) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Rewrites a library's layout, drawable or other XML file: forward @id refs, newer attrs dropped. */
    static String rewriteXml(String x) {
        // Plain id references become declarations, so an id used before, or without, its
        // definition still gets created; e.g. "@id/title" becomes "@+id/title". Only double-quoted
        // values are changed.
        x = x.replace("\"@id/", "\"@+id/");
        // Each android:x="..." attribute, with its leading whitespace, is removed unless x is in
        // publicAttrs; e.g. android:foo="1" disappears when foo is not a public framework attr.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(publicAttrs.contains(m.group(1)) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Copies only class files from a jar into dir, keeping their package paths. module-info and
     * everything under META-INF, including versioned class copies, are skipped.
     */
    static void unzipClasses(InputStream jar, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (!e.isDirectory() && n.endsWith(".class") && !n.endsWith("module-info.class")
                        && !n.startsWith("META-INF/")) {
                    write(dir.resolve(n), zin.readAllBytes());
                }
            }
        }
    }

    /**
     * Creates parent folders as needed, so entries can arrive in any order; an existing file is
     * overwritten.
     */
    static void write(Path f, byte[] data) throws IOException {
        Files.createDirectories(f.getParent());
        Files.write(f, data);
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (var s = Files.walk(dir)) {
                // Reverse path order puts each child before its parent, since a directory can only
                // be deleted once it is empty.
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }
}
