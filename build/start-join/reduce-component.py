#!/usr/bin/env python3
"""Leaves out of the graph (AppComponent, DaggerDragonAppComponent) the inject targets whose source
files are still on the pom's excludes list, so the start can join before every screen compiles.
Each left-out target comes back by restoring its two methods from git history when it compiles.
Run from the repository root after join.sh: python3 build/start-join/reduce-component.py"""
import os
import re

root = 'src/main/java/'
pom = open('pom.xml').read()
excluded = set(re.findall(r'<exclude>([^<]+)</exclude>', pom[pom.index('BEGIN excludes'):pom.index('END excludes')]))
comp_path = root + 'com/norvatra/dragon/DaggerDragonAppComponent.java'
iface_path = root + 'com/norvatra/dragon/AppComponent.java'
comp = open(comp_path).read()
iface = open(iface_path).read()
imports = dict((l.rstrip(';').split('.')[-1], l[7:].rstrip(';')) for l in comp.splitlines() if l.startswith('import '))


def source_of(type_name):
    qualified = imports.get(type_name, 'com.norvatra.dragon.' + type_name)
    base = qualified.replace('.', '/')
    for ext in ('.java', '.kt'):
        if os.path.exists(root + base + ext):
            return base + ext
    return None


def without_unused_imports(text):
    lines = text.split('\n')
    body = '\n'.join(l for l in lines if not l.startswith('import '))
    return '\n'.join(l for l in lines if not l.startswith('import ')
                     or re.search(r'\b%s\b' % l.rstrip(';').split('.')[-1], body))


for target in re.findall(r'public void inject\((\w+) \w+\)', comp):
    source = source_of(target)
    if source is not None and source not in excluded:
        continue
    comp = re.sub(r'  @Override\n  public void inject\(%s \w+\) \{\n    \w+\(\w+\);\n  \}\n\n' % target, '', comp)
    helper = re.search(r'(  /\*\*(?:(?!\*/).)*\*/\n)?  private %s inject\w+\(\s*%s instance\) \{\n.*?\n    return instance;\n  \}\n\n'
                       % (target, target), comp, re.S)
    comp = comp[:helper.start()] + comp[helper.end():]
    iface = re.sub(r'    void inject\(%s \w+\);\n\n' % target, '', iface)
    print('left out of the graph for now:', target, '(' + (source or 'missing') + ')')
open(comp_path, 'w').write(without_unused_imports(comp))
open(iface_path, 'w').write(without_unused_imports(iface))
