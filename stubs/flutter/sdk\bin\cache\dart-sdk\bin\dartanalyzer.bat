#!/bin/sh
# Stand-in for %FLUTTER%\bin\cache\dart-sdk\bin\dartanalyzer.bat, the Dart 2 analyzer that
# DartProject.analyze runs as "dartanalyzer --packages=.packages --no-hints lib" in a package folder.
# On Linux that name is one file beside the folder FLUTTER names: set FLUTTER=<repo>/stubs/flutter/sdk.
# It checks nothing: it answers as the real analyzer does when it finds no issue in the folder given
# last, and fails as it does when that folder is missing.
for aTarget do :; done
if [ ! -d "$aTarget" ]; then
	printf 'File not found: %s/%s\n' "$PWD" "$aTarget" >&2
	exit 3
fi
printf 'Analyzing %s...\n' "$aTarget"
echo "No issues found!"
exit 0
