// Build helper, run by the JDK source launcher from pom.xml (phase generate-sources).
// 1. Unpacks the classes of every AAR in target/aars into target/classes.
// 2. Copies each AAR's res/ to target/aar-res/NAME/res, rewritten so that Debian's aapt v1 accepts it.
// 3. Relocates commons-lang3 and commons-codec into the package names the app imports.
// 4. Runs aapt over src/main/res and the libraries' res: target/resources.ap_, com.renvinia.R, target/R.txt.
// 5. Writes each library's R class (fields from its R.txt, values from aapt's R.txt).
// 6. Writes the Robolectric test config that points at the manifest and the resources.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Runs once per build, and the order of main's steps matters: the framework attribute names and
 * every library's macros must be known before any XML is rewritten, and aapt must have written
 * target/R.txt before the library R classes read their values from it.
 */
public class AarPrep {
    /**
     * Set at the start of main from args[0]; unjar and relocate write their output under classes,
     * so both depend on main having set these first.
     */
    static Path base, target, classes;
    /**
     * Macro name to its literal text, gathered from all copied library XML before any file is
     * rewritten, so a macro defined in one library can be inlined in another library's files.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Names of attributes that the framework jar's aapt dump lists on a line of the matched shape;
     * every android: attribute whose name is not in this set is renamed or removed when library
     * XML is rewritten.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Group 1 is the number of a trailing -vN qualifier, with more qualifiers allowed after it:
     * "values-v31" and "values-night-v31" give 31, while "values" does not match.
     */
    static final Pattern API_DIR = Pattern.compile(".*-v(\\d+)(-.*)?$");

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        classes = target.resolve("classes");
        Files.createDirectories(classes);
        // Packages whose R class is written with no members at all.
        Set<String> skipR = new HashSet<>(Arrays.asList(System.getProperty("skipR", "").split(",")));
        // No default value: List.of throws a NullPointerException on a null element, so the
        // framework property must be set.
        String framework = System.getProperty("framework");
        relocate();
        for (String line : run(List.of("aapt", "dump", "resources", framework)).split("\n")) {
            // Group 1 is the attribute name after "android:attr/", and only lines of exactly this
            // form contribute a name.
            Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+): flags=0x4").matcher(line);
            if (m.find()) frameworkAttrs.add(m.group(1));
        }
        Path resOut = target.resolve("aar-res");
        // Files.copy below does not replace existing files, and resources from a library dropped
        // since the last run must not linger, so the output tree is emptied first.
        deleteTree(resOut);
        List<Path> aars = new ArrayList<>();
        // The aars directory must exist, otherwise newDirectoryStream throws.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) { ds.forEach(aars::add); }
        // Sorting by file name makes the order of unpacking and copying the same on every run, so
        // when two libraries ship the same class path, the library whose name sorts later
        // overwrites the other.
        Collections.sort(aars);
        Map<String, String> rTxt = new TreeMap<>(); // package -> R.txt content
        for (Path aar : aars) {
            // The AAR file name without its extension, for example "foo-1.0.aar" gives "foo-1.0".
            // It keys rTxt and names this library's resource directory.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // For an entry such as "res/values-v31/values-v31.xml", this is
                        // "values-v31", the qualifier directory that is checked against API_DIR.
                        String dir = n.split("/")[1];
                        Matcher m = API_DIR.matcher(dir);
                        if (m.matches() && Integer.parseInt(m.group(1)) >= 30) continue;
                        // The entry name keeps its "res/" prefix, so each library's files end up
                        // in aar-res/NAME/res, which is the path later passed to aapt with -S.
                        Path out = resOut.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The first package attribute found anywhere in the manifest text is taken
                        // as the library's package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        rTxt.put(name, new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    }
                }
            }
            // A library gets an R class only when both its manifest package and its R.txt were
            // found. The package is put in front as the first line, and the R-class step splits it
            // off at the first newline.
            if (pkg != null && rTxt.containsKey(name)) rTxt.put(name, pkg + "\n" + rTxt.remove(name));
            else rTxt.remove(name);
        }
        // collect and remove aapt2-only macros, then fix every values/layout file
        List<Path> xmls = new ArrayList<>();
        // aar-res exists only if at least one library copied resources.
        if (Files.isDirectory(resOut)) try (var s = Files.walk(resOut)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // First pass: a macro name defined twice keeps the definition from the file that comes
        // later in the walk.
        for (Path p : xmls) {
            String s = Files.readString(p);
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        // Second pass: every file is rewritten against the complete macro map.
        for (Path p : xmls) Files.writeString(p, fix(Files.readString(p)));
        Path compat = resOut.resolve("_compat/res/values");
        Files.createDirectories(compat);
        // Declares android_lStar as a float, which is the name the rewrite gives android:lStar
        // whenever the framework dump lacks lStar.
        Files.writeString(compat.resolve("attrs.xml"), "<resources>\n  <attr name=\"android_lStar\" format=\"float\"/>\n</resources>\n");

        // aapt
        Path gen = target.resolve("generated-sources/aapt");
        // Emptied so that R.java files of libraries that no longer exist are not compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
            "--custom-package", "com.renvinia", "-S", base.resolve("src/main/res").toString()));
        List<Path> libRes = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(resOut)) { ds.forEach(libRes::add); }
        Collections.sort(libRes);
        // Each entry is aar-res/NAME or _compat, in sorted order, and each is passed as a resource
        // directory after the app's own.
        for (Path d : libRes) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        // --output-text-symbols makes aapt write target/R.txt, which is read below, and -F writes
        // resources.ap_, which the test config points at.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", target.toString(),
            "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        run(cmd);

        // library R classes
        Map<String, String> values = new HashMap<>();
        // A line such as "int string app_name VALUE" gives the key "string/app_name". The limit of
        // 4 keeps an array value like "int[] styleable Foo { ... }" whole in f[3].
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + "/" + f[2], f[3]);
        }
        // Seeded with the app's package so that no library overwrites the app's R. Two libraries
        // with the same package produce only one R class, from the library whose name sorts first.
        Set<String> done = new HashSet<>(Set.of("com.renvinia"));
        for (String content : rTxt.values()) {
            String pkg = content.substring(0, content.indexOf('\n'));
            if (!done.add(pkg)) continue;
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            if (skipR.contains(pkg)) { Files.writeString(out, "package " + pkg + ";\n\npublic final class R {}\n"); continue; }
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : content.substring(pkg.length() + 1).split("\n")) {
                String[] f = line.trim().split(" ", 4);
                if (f.length < 4) continue;
                // Uses the id aapt assigned in the merged build, and falls back to the value from
                // the library's own R.txt when aapt has no such resource.
                String v = values.getOrDefault(f[1] + "/" + f[2], f[3]);
                // f[0] is the field type (int or int[]). The TreeMap yields one nested class per
                // resource type, in name order.
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((t, b) -> sb.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
            Files.writeString(out, sb.append("}\n").toString());
        }

        // The config file is placed under test-classes so that tests find it on their classpath.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_custom_package=com.renvinia\n");
    }

    /** Rewrites one library XML file into what aapt v1 with the API-29 framework accepts. */
    static String fix(String s) {
        // Removes each macro definition together with the whitespace before it.
        s = s.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // A reference is replaced only when a quote or "<" directly follows it, so "@macro/a"
        // cannot match inside "@macro/ab". For example, with m defined as 16dp, value="@macro/m"
        // becomes value="16dp".
        for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
            .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Only dimens whose text ends in %, such as <dimen name="w">50%</dimen>, are turned into
        // the item form.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        // Turns every id reference in an attribute value into an id declaration, so the id exists
        // even if no file declares it.
        s = s.replaceAll("=\"@id/", "=\"@+id/");
        // The format is dropped from declarations of android: attributes, whichever order the two
        // attributes appear in.
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"android:(\\w+)\"", "<attr name=\"android:$1\"");
        s = s.replaceAll("<attr name=\"android:(\\w+)\" format=\"[^\"]*\"", "<attr name=\"android:$1\"");
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? "$0" : "<attr name=\"android_$1\"");
        m.appendTail(sb);
        s = sb.toString();
        // Style items that set an android attribute. Their content may not contain "<", and any
        // leading whitespace is matched along with the item so that it is removed too.
        m = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(s);
        sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        s = sb.toString();
        // Any android:NAME="..." attribute is matched; unless NAME is a framework attribute, it is
        // removed together with the whitespace before it.
        m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
        sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static void unjar(InputStream in) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Multi-release entries under META-INF/versions and module descriptors are skipped, so
            // only the base classes land in classes.
            if (e.isDirectory() || n.contains("module-info") || n.startsWith("META-INF/versions")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // Reads only the current entry of the inner jar.
            byte[] bytes = zin.readAllBytes();
            // flexible-adapter 5.1.0 is stamped Java 21 (major 65) while its bytecode uses nothing past
            // Java 8: lower the stamp to Java 17 (61) so that JDK 17's javac and JVM read it.
            if (n.endsWith(".class") && bytes.length > 8 && ((bytes[6] & 0xff) << 8 | (bytes[7] & 0xff)) > 61) {
                // Bytes 6 and 7 hold the major version, big-endian, so 0 and 61 give 61. The minor
                // version in bytes 4 and 5 is left unchanged.
                bytes[6] = 0;
                bytes[7] = 61;
            }
            Files.write(out, bytes);
        }
    }

    /** The app imports commons-lang3 and commons-codec under other package names: relocate the served jars. */
    static void relocate() throws IOException {
        // Maps a jar-name prefix to "from=to" internal-name prefixes: lang3 gets jarjar/ in front
        // of it, while codec gets jarjar/ inserted after codec/.
        Map<String, String> moves = Map.of("commons-lang3-", "org/apache/commons/lang3/=jarjar/org/apache/commons/lang3/",
            "commons-codec-", "org/apache/commons/codec/=org/apache/commons/codec/jarjar/");
        // The relocate directory must exist.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("relocate"), "commons-*.jar")) {
            for (Path jar : ds) {
                // A commons-*.jar whose name starts with neither key makes get() throw
                // NoSuchElementException.
                String[] mv = moves.entrySet().stream().filter(e -> jar.getFileName().toString().startsWith(e.getKey()))
                    .findFirst().get().getValue().split("=");
                Remapper remapper = new Remapper() {
                    // For example, org/apache/commons/lang3/StringUtils maps to
                    // jarjar/org/apache/commons/lang3/StringUtils. Names outside the prefix are
                    // returned unchanged, so references to other packages survive.
                    @Override public String map(String name) { return name.startsWith(mv[0]) ? mv[1] + name.substring(mv[0].length()) : name; }
                };
                try (ZipFile zip = new ZipFile(jar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        // Only classes inside the moved package are written; resources and other
                        // entries of the jar are skipped.
                        if (!e.getName().endsWith(".class") || e.getName().contains("module-info") || !e.getName().startsWith(mv[0])) continue;
                        // With flags 0, frames and max sizes are taken from the input instead of
                        // being recomputed, which works here because renaming does not change the
                        // bytecode's size.
                        ClassWriter cw = new ClassWriter(0);
                        new ClassReader(zip.getInputStream(e)).accept(new ClassRemapper(cw, remapper), 0);
                        // The output path is the renamed internal name, so the file sits where the
                        // new package name expects it.
                        Path out = classes.resolve(remapper.map(e.getName().replaceAll("\\.class$", "")) + ".class");
                        Files.createDirectories(out.getParent());
                        Files.write(out, cw.toByteArray());
                    }
                }
            }
        }
    }

    static String run(List<String> cmd) throws Exception {
        // Merging stderr into stdout lets one readAllBytes drain everything without blocking on a
        // second full pipe, and it gives the error path the whole output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        if (p.waitFor() != 0) { System.err.println(out); throw new IllegalStateException("failed: " + cmd); }
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse path order visits children before their parents, so each directory is already
        // empty when it is deleted.
        try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
