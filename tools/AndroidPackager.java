// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AAR dependencies,
// puts their classes on the class path and compiles the app's and the AARs' resources with aapt
// into R.java and resources.ap_, which Robolectric loads.
// Arguments: project dir, output dir, classes dir, test classes dir.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AndroidPackager {
    /**
     * Matches ids declared inline, e.g. @+id/btn_ok gives btn_ok; dots are allowed in the name.
     */
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Takes the first package attribute from an AAR manifest, e.g. package="androidx.core" gives
     * androidx.core.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /**
     * Needs four arguments and throws ArrayIndexOutOfBoundsException with fewer; app-aars.txt and
     * test-aars.txt must already exist in the output dir, since aars reads them unchecked.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), gen = Path.of(args[1]);
        Path classes = Path.of(args[2]), testClasses = Path.of(args[3]);
        List<String> appAars = aars(gen.resolve("app-aars.txt"));
        List<String> testAars = aars(gen.resolve("test-aars.txt"));
        // An AAR needed by both app and tests is unpacked once, into the app classes, with its
        // resources compiled; the test-only AARs add classes and nothing else.
        testAars.removeAll(appAars);

        // The app's res folder comes first and each AAR's follows in list order; this becomes the
        // order of the -S options, and aapt gives the leftmost match precedence, so the app's
        // resources win.
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(project.resolve("src/main/res"));
        // LinkedHashSet keeps the first-seen order and drops packages named twice.
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : appAars) {
            Path dir = unpack(aar, gen.resolve("aar"), classes);
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            // An AAR without a res folder still has its classes copied but adds nothing to aapt.
            if (Files.isDirectory(res)) {
                fixValues(res);
                resDirs.add(res);
            }
            // Only AARs with a non-empty R.txt, that is with resources, get a package in
            // --extra-packages, so aapt writes an R class for them; a missing or empty R.txt skips
            // this, as does a manifest without a package attribute.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        for (String aar : testAars) unpack(aar, gen.resolve("aar"), testClasses);

        // Every @+id/ name found in any res folder, the app's or an AAR's, is written here as an
        // id item; the set writes each name once, in first-seen order.
        Path ids = gen.resolve("ids/values/ids.xml");
        Files.createDirectories(ids.getParent());
        Set<String> names = new LinkedHashSet<>();
        for (Path res : resDirs) {
            try (Stream<Path> files = Files.walk(res)) {
                // Files.walk descends into every subfolder, so layouts, menus and values files are
                // all scanned; the cast to Iterable lets the loop body throw IOException, which a
                // stream lambda could not.
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    Matcher m = NEW_ID.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) names.add(m.group(1));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Names are not escaped, which holds because NEW_ID admits only letters, digits,
        // underscores and dots.
        for (String name : names) xml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        Files.writeString(ids, xml.append("</resources>\n"));

        Path r = gen.resolve("r");
        Files.createDirectories(r);
        // -m with -J writes R.java under gen/r and -F writes the packaged resources; -I points at
        // framework resources at a fixed system path that must exist on the build machine.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        // ids.xml sits in ids/values, so its grandparent, the ids folder, is the res folder,
        // passed last and so of lowest precedence.
        cmd.addAll(List.of("-S", ids.getParent().getParent().toString()));
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Packages are joined with ':', e.g. two packages a.b and c.d give a.b:c.d.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", gen.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to this process's console; a non-zero exit aborts the
        // build step with an exception.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Reads one line of paths split by the platform path separator (':' on Unix), e.g. a.aar:b.aar
     * gives two entries; empty pieces, from an empty file or doubled separators, are dropped.
     */
    static List<String> aars(Path list) throws IOException {
        List<String> out = new ArrayList<>();
        for (String s : Files.readString(list).trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    /** Unzips the AAR and copies the classes of its jars into the given classes folder. */
    static Path unpack(String aar, Path into, Path classes) throws IOException {
        // Every ".aar" in the file name is removed, so foo-lib.aar unpacks into aar/foo-lib; two
        // AARs with the same file name share one folder, the later overwriting.
        String name = Path.of(aar).getFileName().toString().replace(".aar", "");
        Path dir = into.resolve(name);
        try (ZipFile zip = new ZipFile(aar)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Directory entries are skipped; parent folders are created from each file's path
                // instead.
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    // REPLACE_EXISTING lets a rerun overwrite an earlier unpack.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                String n = e.getName();
                // classes.jar and any jar under libs/ are expanded after being copied out, so
                // their classes join the given class path.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(out, classes);
                }
            }
        }
        return dir;
    }

    static void unjar(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are left out; for other entries, a class already copied from an
                // earlier jar is overwritten by a later jar's class of the same name.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry, up to its end,
                // before the loop moves on.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the values forms that aapt v1 rejects. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only .xml files whose parent folder name starts with values, such as values or
            // values-night, are scanned.
            for (Path f : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString()
                    .startsWith("values") && p.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f, StandardCharsets.UTF_8);
                // <id name="foo"/> becomes <item type="id" name="foo"/>, and a format placed
                // before name on an android: attr is dropped, e.g. <attr format="color"
                // name="android:textColor" becomes <attr name="android:textColor"; a format
                // written after the name is left as is.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[a-z|]+\" name=\"android:", "<attr name=\"android:");
                // A file is rewritten only when a replacement changed it, so unchanged files keep
                // their timestamps.
                if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }
}
