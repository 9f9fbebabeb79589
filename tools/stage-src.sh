# Copies the sources that compile into target/staged-src: src/main/java and the stand-ins in stubs/android,
# less every file named in not-compiled.txt (the files not brought into the build yet; this list only shrinks).
set -e
T=target/staged-src; rm -rf $T; mkdir -p $T
cp -r src/main/java/. $T/
[ -d stubs/android ] && cp -r stubs/android/. $T/
grep -v '^\s*\(#\|$\)' not-compiled.txt | while read -r f; do rm -f "$T/${f#src/main/java/}"; done
