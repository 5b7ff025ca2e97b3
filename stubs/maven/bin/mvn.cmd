#!/bin/sh
# Stand-in for <MAVEN_HOME>\bin\mvn.cmd, the Windows Maven launcher that MavenProcessRunner runs (the
# Flutter importer's installProject and deployProject): set MAVEN_HOME to the folder above bin. It
# hands its arguments to this machine's mvn.
exec mvn "$@"
