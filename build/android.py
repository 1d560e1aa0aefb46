#!/usr/bin/env python3
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root. Maven puts no AAR on a
# class path, so this unzips each AAR's classes.jar into target/classes (test-scope AARs into
# target/test-classes), then runs Debian's aapt over the app's and the AARs' resources to make R.java
# and target/resources.apk, which Robolectric loads.
import glob, io, os, re, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_DIR, APK, RES = "target/generated-sources/r", "target/resources.apk", "target/aar-res"


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" in z.namelist():
            zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(dest)


def unpack_res(aar):
    """Copies the AAR's res to target/aar-res/NAME and returns (its res folder or None, its package)
    when its R.txt names resources. aapt v1 needs two rewrites of the values."""
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        r_txt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        if not r_txt.strip():
            return None
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        for entry in z.namelist():
            if entry.startswith("res/") and not entry.endswith("/"):
                data = z.read(entry)
                if entry.startswith("res/values"):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', data.decode())
                    data = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text).encode()
                path = os.path.join(RES, name, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
    res = os.path.join(RES, name, "res")
    return (res if os.path.isdir(res) else None), package


def newest(paths):
    files = [os.path.join(d, f) for top in paths for d, _, names in os.walk(top) for f in names]
    return max(os.path.getmtime(p) for p in files + paths)


main_aars = sorted(glob.glob("target/aar/main/*.aar"))
main_names = {os.path.basename(a) for a in main_aars}
for aar in main_aars:
    unpack_classes(aar, "target/classes")
for aar in sorted(glob.glob("target/aar/test/*.aar")):
    if os.path.basename(aar) not in main_names:
        unpack_classes(aar, "target/test-classes")

inputs = ["src/main/AndroidManifest.xml", "src/main/res", "src/main/assets", "build/android.py"] + main_aars
if os.path.exists(APK) and os.path.isdir(R_DIR) and os.path.getmtime(APK) > newest(inputs):
    sys.exit(0)

libraries = [lib for lib in map(unpack_res, main_aars) if lib]
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
for res, _ in libraries:
    command += ["-S", res] if res else []
command += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", R_DIR, "-F", APK,
            "--extra-packages", ":".join(sorted({package for _, package in libraries}))]
os.makedirs(R_DIR, exist_ok=True)
subprocess.run(command, check=True)

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, whose attr was dropped above.
for r_java in glob.glob(R_DIR + "/**/R.java", recursive=True):
    with open(r_java) as f:
        text = f.read()
    text = re.sub(r"(\n(\s*)public static final int ColorStateListItem_lStar\s*=\s*(\d+);)",
                  r"\1\n\2public static final int ColorStateListItem_android_lStar = \3;", text)
    with open(r_java, "w") as f:
        f.write(text)
