#!/usr/bin/env bash
# Builds the native stand-ins in this folder with the machine's gcc into the folder given (the
# tests' java.library.path): libcshell.so for net.fennora.ShellUtils, libGL2JNILib.so for net.fennora.GL2JNILib.
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
if [[ ! -f $out/libcshell.so || $here/cshell.c -nt $out/libcshell.so ]]; then
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$here/cshell.c" -o "$out/libcshell.so"
fi
# libGL2JNILib.so for net.fennora.GL2JNILib (the soft decode views).
if [[ ! -f $out/libGL2JNILib.so || $here/gl2jni.c -nt $out/libGL2JNILib.so ]]; then
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$here/gl2jni.c" -o "$out/libGL2JNILib.so"
fi
