// Stand-in for the Flutter SDK package flutter (packages/flutter of %FLUTTER%): DartProject only needs
// its lib folder to exist to write the .packages entry.
library flutter;
