// Stand-in for the Flutter SDK package flutter_test (packages/flutter_test of %FLUTTER%): DartProject only needs
// its lib folder to exist to write the .packages entry.
library flutter_test;
