#!/usr/bin/env python3
"""Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/.
0. copies the app's Kotlin sources (less those named in sources-out.txt) and stubs/ into target/src
1. unpacks every AAR's classes.jar (+ libs/*.jar) into target/classes (on the compile and test class path)
2. unpacks each AAR's res/ and manifest to target/aars/<name>/ and rewrites what Debian's aapt (v1) can't read
3. runs aapt over the app's res/ + all AAR res/: R.java for the app and every AAR package, resources.ap_
4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
usage: aapt-res.py <basedir> <builddir> <app package>"""
import pathlib, re, shutil, subprocess, sys, zipfile, io

B, T, PKG = pathlib.Path(sys.argv[1]), pathlib.Path(sys.argv[2]), sys.argv[3]
FW = '/usr/share/android-framework-res/framework-res.apk'
AARS, GEN, OUT, SRC = T / 'aars', T / 'generated-sources' / 'aapt', T / 'aapt', T / 'src'
for d in (AARS, GEN, OUT, SRC):
    shutil.rmtree(d, ignore_errors=True)
(OUT / 'assets').mkdir(parents=True)
GEN.mkdir(parents=True)

# 0
out = set()
if (B / 'sources-out.txt').is_file():
    out = {l.split('#')[0].strip() for l in (B / 'sources-out.txt').read_text().splitlines()} - {''}
main = B / 'src/main/java'
for f in main.rglob('*'):
    rel = f.relative_to(main).as_posix()
    if f.is_file() and rel not in out:
        (SRC / rel).parent.mkdir(parents=True, exist_ok=True)
        shutil.copy2(f, SRC / rel)
if (B / 'stubs/src').is_dir():
    shutil.copytree(B / 'stubs/src', SRC, dirs_exist_ok=True)

# 1 + 2
pkgs, res_dirs = [], []
for aar in sorted((T / 'aar').glob('*.aar')):
    d = AARS / aar.stem
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(n))) as cj:
                    for e in cj.infolist():
                        if not e.is_dir() and e.filename != 'META-INF/MANIFEST.MF':
                            cj.extract(e, T / 'classes')
            elif n.startswith(('res/', 'assets/')) or n == 'AndroidManifest.xml':
                z.extract(n, d)
    if (d / 'res').is_dir():
        res_dirs.append(d / 'res')
    if (d / 'assets').is_dir():
        shutil.copytree(d / 'assets', OUT / 'assets', dirs_exist_ok=True)
    m = re.search(r'package="([^"]+)"', (d / 'AndroidManifest.xml').read_text(encoding='utf-8'))
    if m and m.group(1) != PKG and m.group(1) not in pkgs:
        pkgs.append(m.group(1))
if (B / 'src/main/assets').is_dir():
    shutil.copytree(B / 'src/main/assets', OUT / 'assets', dirs_exist_ok=True)

# AARs are built with aapt2; rewrite what aapt v1 rejects
for d in AARS.glob('*/res/*-v3[0-9]*'):          # API 30+ folders need a newer framework-res than Debian's (29)
    shutil.rmtree(d)
dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout
fw_attrs = set(re.findall(r'spec resource 0x\w+ android:attr/(\w+)', dump))
files = [f for f in AARS.glob('*/res/**/*.xml') if f.is_file()]
macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
macros = {}
for f in files:
    if f.parent.name.startswith('values'):
        macros.update(macro_re.findall(f.read_text(encoding='utf-8')))
def expand(m):
    return re.sub(r'@macro/([\w.]+)', expand, macros[m.group(1)])
def new_attr(m):    # android:X newer than framework-res: same R.styleable field name, but a local attr
    if m.group(1) in fw_attrs:
        return m.group(0)
    return '<attr name="android_%s" format="reference|string|integer|float|boolean|color|dimension"/>' % m.group(1)
for f in files:
    t0 = t = f.read_text(encoding='utf-8')
    t = macro_re.sub('', t)                                              # <macro>: inline it
    t = re.sub(r'@macro/([\w.]+)', expand, t)
    t = t.replace('<id name=', '<item type="id" name=')                  # <id/> shorthand
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)  # can't redefine android: attrs
    t = re.sub(r'<attr name="android:(\w+)"\s*/>', new_attr, t)
    t = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if not f.parent.name.startswith('values'):
        t = t.replace('"@id/', '"@+id/')                                 # aapt v1 can't forward-reference ids
    if t != t0:
        f.write_text(t, encoding='utf-8')

# 3
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
       '-M', str(B / 'src/main/AndroidManifest.xml'), '-I', FW, '-S', str(B / 'src/main/res')]
for r in res_dirs:
    cmd += ['-S', str(r)]
cmd += ['-A', str(OUT / 'assets'), '--extra-packages', ':'.join(pkgs), '-J', str(GEN), '-F', str(OUT / 'resources.ap_')]
subprocess.run(cmd, check=True)

# 4
cfg = T / 'test-classes/com/android/tools/test_config.properties'
cfg.parent.mkdir(parents=True, exist_ok=True)
cfg.write_text(f'''android_merged_manifest={B / 'src/main/AndroidManifest.xml'}
android_resource_apk={OUT / 'resources.ap_'}
android_merged_assets={OUT / 'assets'}
android_custom_package={PKG}
''')

# 5: BuildConfig, as the Android build would make it
bc = GEN / PKG.replace('.', '/') / 'BuildConfig.java'
bc.parent.mkdir(parents=True, exist_ok=True)
bc.write_text(f'''package {PKG};
public final class BuildConfig {{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "{PKG}";
  public static final String BUILD_TYPE = "debug";
}}
''')
