#!/bin/sh
# Stand-in for %FLUTTER%\bin\flutter.bat, the Flutter SDK launcher that DartProject.pubGet (and
# PackageUtil.upgradeDependency) run as "<FLUTTER>\bin\flutter.bat pub get" in a package folder.
# On Linux that name is one file beside the folder FLUTTER names: set FLUTTER=<repo>/stubs/flutter/sdk.
# It fetches nothing (no network, no pub cache): "pub get" answers as the real one does for a
# package whose pubspec.yaml is there, and fails as it does without one. Other commands fail.
if [ "$1 $2" != "pub get" ]; then
	echo "flutter stand-in: only \"pub get\" is available" >&2
	exit 1
fi
if [ ! -f pubspec.yaml ]; then
	echo "Expected to find project root in current working directory." >&2
	exit 1
fi
printf 'Running "flutter pub get" in %s...\n' "${PWD##*/}"
exit 0
