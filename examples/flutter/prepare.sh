#!/bin/sh
# Prepares a working folder for the Flutter package jobs (com.taldevia.project.flutterwrapper), as the
# README section "Flutter packages" runs them: usage  prepare.sh <working folder>
# On Linux the jobs' Windows paths are relative names in that folder:
#   C:\dev\lib-java                  the com.taldevia.lib projects (libShop, libBase, libAppFrontEndDart)
#   C:\dev\flutter-java/wrapper      the wrapper project flutter-wrapper-greeting
#   C:\dev\generated\java/kywwy      the generated app kywwy and its project "flutter"
#   C:\workspace\dev\flutter\stocks\pubspec.yaml   the pubspec DartPubSpec.main edits
# and the jars and poms of libShop's dependencies go to C:/dev/m2/repository, the M2_REPO of
# examples/workspace/workspace.ini (javac and jar must be on PATH).
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
cd "$1"
mkdir -p 'C:\dev\lib-java' 'C:\dev\flutter-java/wrapper' 'C:\dev\generated\java'
cp -R "$here/lib-java/." 'C:\dev\lib-java/'
cp -R "$here/wrapper/." 'C:\dev\flutter-java/wrapper/'
cp -R "$here/generated/." 'C:\dev\generated\java/'
cp "$here/stocks/pubspec.yaml" 'C:\workspace\dev\flutter\stocks\pubspec.yaml'

# install <project folder> <group folder> <artifact>: the project's classes as <artifact>-0.0.0.jar, and
# its pom beside it
install() {
	aRepository="C:/dev/m2/repository/$2/$3/0.0.0"
	mkdir -p "$aRepository" install-classes
	javac -nowarn -d install-classes $(find "$1/src/main/java" -name '*.java')
	jar cf "$aRepository/$3-0.0.0.jar" -C install-classes .
	cp "$1/pom.xml" "$aRepository/$3-0.0.0.pom"
	rm -rf install-classes
}
install 'C:\dev\lib-java/libBase' com/taldevia/lib base
install 'C:\dev\flutter-java/wrapper/flutter-wrapper-greeting' com/taldevia/flutter greeting-wrapper
