#!/usr/bin/env python3
"""Lists the source files reached from start classes through imports, same-package names and
fully qualified names.  Usage: reach.py ROOT... -- START_FQCN..."""
import os, re, sys
args = sys.argv[1:]
sep = args.index('--')
roots, starts = args[:sep], args[sep + 1:]
files = {}      # fqcn -> path
pkg_of = {}
tops = {}       # package -> names of its Kotlin top-level functions and properties
for root in roots:
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                p = os.path.join(d, f)
                src = open(p, encoding='utf-8', errors='replace').read()
                m = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
                pkg = m.group(1) if m else ''
                name = f.split('.')[0]
                fq = pkg + '.' + name
                files.setdefault(fq, []).append(p)
                pkg_of[p] = (pkg, src)
                if f.endswith('.kt'):  # Kotlin top-level functions and properties, by their names
                    for top in set(re.findall(r'^(?:[a-z]+\s+)*(?:val|var|fun)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?([a-z]\w*)', src, re.M)):
                        tops.setdefault(pkg, set()).add(top)
                        files.setdefault(pkg + '.' + top, []).append(p)
by_pkg = {}
for fq in files:
    pkg, name = fq.rsplit('.', 1)
    by_pkg.setdefault(pkg, set()).add(name)
seen, todo = set(), []
for s in starts:
    for p in files.get(s, []):
        todo.append(p)
while todo:
    p = todo.pop()
    if p in seen:
        continue
    seen.add(p)
    pkg, src = pkg_of[p]
    words = set(re.findall(r'\b[A-Z][\w$]*', src))  # $: top-level classes split out of a class (Outer$Part)
    refs = set()
    for imp in re.findall(r'^\s*import\s+([\w.]+)', src, re.M):
        refs.add(imp)
        if imp.endswith('.'):  # a star import reaches every file of its package
            refs.update(imp + n for n in by_pkg.get(imp[:-1], ()))
        parts = imp.split('.')
        for i in range(len(parts)):  # nested classes: a.b.C.D -> a.b.C
            refs.add('.'.join(parts[:i + 1]))
    for w in words & by_pkg.get(pkg, set()):
        refs.add(pkg + '.' + w)
    for w in set(re.findall(r'\b[a-z]\w*', src)) & tops.get(pkg, set()):
        refs.add(pkg + '.' + w)
    for fq in re.findall(r'\b([a-z]\w*(?:\.\w+)+)', src):  # fully qualified names written inline, any package
        parts = fq.split('.')
        for i in range(2, len(parts) + 1):
            refs.add('.'.join(parts[:i]))
    for r in refs:
        for q in files.get(r, []):
            if q not in seen:
                todo.append(q)
for p in sorted(seen):
    print(p)
