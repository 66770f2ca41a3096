#!/bin/bash
# Writes the card text arrays, makes R.java and target/resources.ap_ with aapt, and unpacks
# androidx.test:monitor's classes from its AAR ($1 is the local Maven repository).
set -e
arr() { # an array's name, then its texts for one card, N standing for the card's number
  echo "<string-array name=\"$1\">"; local t n
  for n in $(seq 0 77); do for t in "${@:2}"; do echo "<item>${t//N/$n}</item>"; done; done
  echo "</string-array>"
}
mkdir -p target/res/values target/generated-sources/r target/monitor
{ echo "<resources>"
  arr cards_en "Card N, general" "Card N, love" "Card N, work" "Card N, spirituality"
  arr cards_nl "Kaart N, algemeen" "Kaart N, liefde" "Kaart N, werk" "Kaart N, spiritualiteit"
  arr cards_general_es "Carta N"
  arr cards_general_de "Karte N, allgemein"
  arr cards_other_de "Karte N, Liebe" "Karte N, Arbeit" "Karte N, Spiritualität"
  echo "</resources>"; } > target/res/values/cards.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar
