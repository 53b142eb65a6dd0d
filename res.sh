# Unpacks the AARs given into target/classes and links their res/ with ours into target/app.apk and R classes.
set -e
t=$PWD/target; mkdir -p $t/aar $t/classes $t/r
res=() pkgs=com.lanlatra.simple_skin_lib
for a in "$@"; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d; (cd $d && jar xf $a)
  [ ! -f $d/classes.jar ] || (cd $t/classes && jar xf $d/classes.jar)
  [ ! -d $d/res ] || res+=(-S $d/res)
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt p -f -m -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages $pkgs -J $t/r -F $t/app.apk
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
