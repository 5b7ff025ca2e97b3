// Stand-in for the Flutter SDK package flutter_localizations (packages/flutter_localizations of %FLUTTER%): DartProject only needs
// its lib folder to exist to write the .packages entry.
library flutter_localizations;
