#!/bin/sh
# Stand-in for %FLUTTER%\bin\cache\dart-sdk\bin\dartfmt.bat, the Dart 2 formatter that DartProject.format
# runs once per file as "dartfmt -w \"<file>\"" (the quotes reach the program, as Windows would drop them).
# On Linux that name is one file beside the folder FLUTTER names: set FLUTTER=<repo>/stubs/flutter/sdk.
# It leaves each file as it is and answers as the real one does for a file already formatted.
for anArgument do
	case $anArgument in
		-w) ;;
		*) aFile=${anArgument#\"}; aFile=${aFile%\"}
		   if [ ! -f "$aFile" ]; then
			   printf 'No file or directory found at "%s".\n' "$aFile" >&2
			   exit 65
		   fi
		   printf 'Unchanged %s\n' "$aFile" ;;
	esac
done
exit 0
