/*
 * Prepares Android inputs for a plain Java build in four stages that main runs in order. It
 * unpacks each AAR under target/aars/<scope> into target/aar/<scope>/<name> and extracts its jars
 * into that scope's class directory. It then runs aapt over the app, stub and library res, writes
 * a subclassing R for every library package, and finally writes the test config. An AAR is
 * unpacked only once: on later runs an existing unpacked directory skips unzip, jar extraction and
 * fixRes. The helpers list, read and unzip are shared by main and fixRes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom (antrun, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
 * puts their classes on the class paths, makes aapt v1 accept their res, runs Debian's aapt to make R and the
 * resource apk, gives each library package an R that extends the app's R, and writes Robolectric's test config.
 * Usage: java build/AndroidPrep.java &lt;framework-res.apk&gt;
 */
public class AndroidPrep {
    /**
     * Every path is resolved against the working directory, so the step must run from the project
     * root.
     */
    static final Path T = Paths.get("target");
    /**
     * aapt writes R into this package, and every library R extends its nested classes.
     */
    static final String R_PACKAGE = "com.zd.cstscrm";

    public static void main(String[] args) throws Exception {
        List<Path> res = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main AARs feed target/classes and test AARs feed target/test-classes; only main AARs
        // contribute res directories and packages.
        for (String scope : new String[]{"main", "test"}) {
            Path classes = T.resolve(scope.equals("main") ? "classes" : "test-classes");
            Path aars = T.resolve("aars").resolve(scope);
            if (!Files.isDirectory(aars)) continue;
            for (Path aar : list(aars)) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = T.resolve("aar").resolve(scope).resolve(name);
                // The unpacked directory acts as a done marker, so deleting target/aar redoes both
                // unpacking and res rewriting.
                if (!Files.exists(dir)) {
                    unzip(aar, dir);
                    // Jars are unzipped after the AAR so that classes.jar exists; all of them
                    // share one class directory, so a later jar overwrites a same-named class
                    // file.
                    for (Path jar : jars(dir)) unzip(jar, classes);
                    fixRes(dir.resolve("res"));
                }
                // A res directory left empty, for example after fixRes removed every -v31+ folder,
                // is not passed to aapt.
                if (scope.equals("main") && Files.isDirectory(dir.resolve("res")) && list(dir.resolve("res")).size() > 0) res.add(dir.resolve("res"));
                // Every AAR, test ones included, must have AndroidManifest.xml or read throws;
                // package="a.b" yields a.b.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
                if (scope.equals("main") && m.find()) packages.add(m.group(1));
            }
        }
        Path gen = T.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Files.createDirectories(T.resolve("android"));
        // -m puts R under package directories inside -J, and --auto-add-overlay lets later -S
        // directories add new resources; args[0] must be given.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[0], "-S", "src/main/res"));
        if (Files.isDirectory(Paths.get("stubs/res"))) cmd.addAll(Arrays.asList("-S", "stubs/res"));
        for (Path r : res) cmd.addAll(Arrays.asList("-S", r.toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(Arrays.asList("-A", "src/main/assets"));
        // --custom-package fixes R's package whatever the manifest says; -F writes the resource
        // apk that the test config points at.
        cmd.addAll(Arrays.asList("--custom-package", R_PACKAGE, "-J", gen.toString(),
                "-F", T.resolve("android/resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before any R is rewritten.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(R_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final from R's nested classes lets the library R classes below extend them.
        String r = read(appR).replace("public static final class", "public static class");
        Files.write(appR, r.getBytes(StandardCharsets.UTF_8));
        List<String> kinds = new ArrayList<>();
        // Matches the rewritten text, so it collects every nested class name, such as attr or
        // string, in file order.
        Matcher k = Pattern.compile("public static class (\\w+)").matcher(r);
        while (k.find()) kinds.add(k.group(1));
        // Keeps the app package from getting a second R that would overwrite aapt's and extend
        // itself.
        packages.remove(R_PACKAGE);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            for (String kind : kinds)
                sb.append("  public static class ").append(kind).append(" extends ").append(R_PACKAGE).append(".R.").append(kind).append(" {}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }

        Path config = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let tests find the manifest and apk whatever their working directory.
        Path base = Paths.get("").toAbsolutePath();
        Files.write(config, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + base.resolve("target/android/resources.ap_") + "\n"
                + "android_custom_package=" + R_PACKAGE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Rewrites what aapt2 accepts and aapt v1 rejects in a library's res. */
    static void fixRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        for (Path d : list(res)) {
            // Only the first -vN qualifier is checked: values-v31 and drawable-night-v33 are
            // deleted whole, while values-v21 is kept.
            Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) > 30) {
                try (Stream<Path> s = Files.walk(d)) {
                    // Reverse order deletes files before their parent directories.
                    for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
                }
            }
        }
        List<Path> xmls;
        // The walk runs after the deletions, so removed files are not read.
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Set<String> fractions = new HashSet<>();
        // A first pass over all files collects percent dimens (<dimen name="w">50%</dimen>
        // collects w), so references to them in other files can be retyped too.
        Pattern percent = Pattern.compile("<dimen name=\"([^\"]+)\">([-\\d.]+%)</dimen>");
        for (Path f : xmls) {
            Matcher m = percent.matcher(read(f));
            while (m.find()) fractions.add(m.group(1));
        }
        for (Path f : xmls) {
            String x = read(f), y = x;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // <id name="a"/> becomes <item type="id" name="a"/>.
                y = y.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Strips format from attr redeclarations of android: attributes, whether format
                // comes before the name or after it.
                y = y.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                y = y.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
                // The dimen w becomes <item name="w" type="fraction">50%</item>.
                y = percent.matcher(y).replaceAll("<item name=\"$1\" type=\"fraction\">$2</item>");
                // Only references that close an element, such as >@dimen/w<, become @fraction/w;
                // attribute values are left alone.
                for (String name : fractions) y = y.replace("@dimen/" + name + "<", "@fraction/" + name + "<");
            } else {
                // Outside values folders every "@id/ becomes "@+id/, so an id used before its
                // declaration is created.
                y = y.replace("\"@id/", "\"@+id/");
            }
            if (!y.equals(x)) Files.write(f, y.getBytes(StandardCharsets.UTF_8));
        }
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            for (Path j : list(dir.resolve("libs"))) if (j.toString().endsWith(".jar")) out.add(j);
        return out;
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting keeps AAR, jar and res order, and therefore which file overwrites which, the
            // same on every run.
            return s.sorted().collect(Collectors.toList());
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // Skips entries whose normalized path leaves dest, directory entries (parents are
                // created per file) and META-INF.
                if (!out.startsWith(dest) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                // Copies the current entry's bytes from the stream and replaces any earlier file
                // of that name.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
