// Stand-in for the Flutter SDK package flutter_driver (packages/flutter_driver of %FLUTTER%): DartProject only needs
// its lib folder to exist to write the .packages entry.
library flutter_driver;
