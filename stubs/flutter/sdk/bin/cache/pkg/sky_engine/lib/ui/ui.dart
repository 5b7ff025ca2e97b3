// Stand-in for the Flutter SDK engine package sky_engine (bin/cache/pkg/sky_engine of %FLUTTER%): DartProject
// only needs its lib folder to exist to write the .packages entry.
library dart.ui;
