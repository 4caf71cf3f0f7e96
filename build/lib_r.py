# Writes each library's R class (package from its AndroidManifest.xml) with the app's final resource ids.
import os, re, sys
app_txt, gen, aars = sys.argv[1:4]
ids = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    ids[(typ, name)] = (kind, value)
done = set()
for d in sorted(os.listdir(aars)):
    rtxt, man = os.path.join(aars, d, "R.txt"), os.path.join(aars, d, "AndroidManifest.xml")
    if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            types.setdefault(parts[1], []).append(parts[2])
    out = ["package %s;" % pkg, "public final class R {"]
    for typ, names in sorted(types.items()):
        out.append("  public static final class %s {" % typ)
        for n in names:
            kind, value = ids[(typ, n)]
            out.append("    public static final %s %s = %s;" % (kind, n, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(gen, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out) + "\n")
