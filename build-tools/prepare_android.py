#!/usr/bin/env python3
"""Build step (Maven phase initialize): turns the AARs that the dependency plugin copied into what a plain
Maven build can use.

- every AAR's classes.jar and libs/*.jar, unpacked into CLASSES_DIR (target/classes: both compilers and the
  tests have it on their class path);
- every AAR's res/, rewritten where Debian's aapt (aapt1) can't read the aapt2 forms, then compiled with the
  app's src/main/res into resources.ap_ and R classes for the app and for each library package;
- com/android/tools/test_config.properties, which tells Robolectric where the resources and manifest are.

Usage: prepare_android.py PROJECT_DIR ANDROID_DIR CLASSES_DIR (ANDROID_DIR holds aars/ from the dependency plugin)
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
# These packages' R classes are the first commit's own (src/main/java/androidx/...): no second copy is made.
OWN_R_PACKAGES = {'androidx.recyclerview', 'androidx.coordinatorlayout'}


def qualifier_api(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.strip().endswith('/>'):
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)


def rewrite_res(src, dst):
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, f), encoding='utf-8').read()):
                    macros[m.group(1)] = m.group(2)
    for folder in os.listdir(src):
        if qualifier_api(folder) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                if folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
            open(d, 'w', encoding='utf-8').write(text)


def main(project, out, classes):
    aars = sorted(os.path.join(out, 'aars', f) for f in os.listdir(os.path.join(out, 'aars')) if f.endswith('.aar'))
    app_res = os.path.join(project, 'src/main/res')
    manifest = os.path.join(project, 'src/main/AndroidManifest.xml')
    stamp_src = [manifest] + aars + [os.path.join(r, f) for r, _, fs in os.walk(app_res) for f in fs]
    stamp = hashlib.sha1(''.join(f'{os.path.relpath(p, project)}{os.path.getmtime(p)}' for p in stamp_src).encode()).hexdigest()
    stamp_file = os.path.join(classes, '.android-libraries')
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    os.makedirs(classes, exist_ok=True)
    for d in ('libres', 'r', 'test-config'):
        shutil.rmtree(os.path.join(out, d), ignore_errors=True)

    packages, res_dirs = [], []
    if True:
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
                for j in jars:
                    with zipfile.ZipFile(z.open(j)) as inner:
                        inner.extractall(classes, [e for e in inner.namelist() if not e.startswith('META-INF/')])
                package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
                if package not in OWN_R_PACKAGES and package not in packages:
                    packages.append(package)
                if any(n.startswith('res/') and not n.endswith('/') for n in z.namelist()):
                    tmp = os.path.join(out, 'aar-res', name)
                    shutil.rmtree(tmp, ignore_errors=True)
                    z.extractall(tmp, [n for n in z.namelist() if n.startswith('res/')])
                    rewrite_res(os.path.join(tmp, 'res'), os.path.join(out, 'libres', name))
                    res_dirs.append(os.path.join(out, 'libres', name))

    r_dir = os.path.join(out, 'r')
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK_RES,
           '-F', os.path.join(out, 'resources.ap_'), '-J', r_dir, '-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(''.join(l + '\n' for l in r.stderr.splitlines() if 'nothing matches overlay' not in l))
    if r.returncode:
        sys.exit(r.returncode)

    # androidx.core reads ColorStateListItem_android_lStar, which aapt1 can't write: point it at the app's lStar.
    for root, _, files in os.walk(r_dir):
        for f in files:
            p = os.path.join(root, f)
            text = open(p, encoding='utf-8').read()
            m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', text)
            if m and 'ColorStateListItem_android_lStar' not in text:
                text = text.replace(m.group(0), m.group(0) + '\n        public static final int ColorStateListItem_android_lStar = '
                                    + m.group(1) + ';')
                open(p, 'w', encoding='utf-8').write(text)

    sources = [os.path.join(root, f) for root, _, files in os.walk(r_dir) for f in files]
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes] + sources, check=True)

    conf = os.path.join(out, 'test-config/com/android/tools')
    os.makedirs(conf)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={os.path.join(out, "resources.ap_")}\n'
                f'android_merged_manifest={manifest}\n'
                'android_custom_package=click.nivla.driver.earningsoptimizer\n')
    open(stamp_file, 'w').write(stamp)


if __name__ == '__main__':
    main(*map(os.path.abspath, sys.argv[1:4]))
