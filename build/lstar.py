# Called by resources.sh after aapt: puts android:lStar (0x01010647, API 31) back into the R
# styleables whose library declared it, as aapt2 would have, for aapt1 could not.
# Arguments: the file listing those styleables, then the R.java files.
import re, sys
want = set(open(sys.argv[1]).read().split())
LSTAR = 0x01010647
for path in sys.argv[2:]:
    src = open(path).read()
    for name in want:
        m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % name, src)
        if not m or '0x01010647' in m.group(2):
            continue
        ids = [int(x, 16) for x in re.findall(r'0x([0-9a-fA-F]+)', m.group(2))]
        pos = sum(1 for i in ids if i < LSTAR)
        ids.insert(pos, LSTAR)
        body = ' ' + ', '.join('0x%08x' % i for i in ids) + ' '
        src = src[:m.start(2)] + body + src[m.end(2):]
        shift = lambda f: f.group(1) + str(int(f.group(2)) + (1 if int(f.group(2)) >= pos else 0)) + ';'
        src = re.sub(r'(public static (?:final )?int %s_\w+ *= *)(\d+);' % name, shift, src)
        src = src.replace(m.group(1), 'public static final int %s_android_lStar = %d;\n        %s' % (name, pos, m.group(1)), 1)
    open(path, 'w').write(src)
