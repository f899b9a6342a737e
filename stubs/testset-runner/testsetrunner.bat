#!/bin/sh
# Stand-in for the external ALM test-set / UFT runner (testsetrunner.bat in TestSetRunner.zip).
# It runs no ALM or UFT test: it reads the runner's command line and writes the files the agent
# reads back, one passing JUnit test case per test set (testset mode) or per UFT test (uft mode).
#   testset: [-mode testset] -project <project.xml> -output <dir> -timeout <t>
#   uft:     -mode uft -uftRunner <exe> -testPath <path> -outputDirPath <dir> -timeout <t> -report <file>
mode=testset
while [ $# -gt 1 ]; do
    case "$1" in
        -mode) mode=$2 ;;
        -project) project=$2 ;;
        -output|-outputDirPath) output=$2 ;;
        -testPath) testPath=$2 ;;
        -report) report=$2 ;;
    esac
    shift 2
done
[ -n "$output" ] || { echo "No output folder given" >&2; exit 2; }
mkdir -p "$output"
junit() { # file, suite name, case names (one a line)
    n=$(printf '%s\n' "$3" | grep -c .)
    { echo "<testsuite name=\"$2\" tests=\"$n\" failures=\"0\" errors=\"0\">"
      printf '%s\n' "$3" | sed 's/.*/  <testcase classname="'"$2"'" name="&"\/>/'
      echo "</testsuite>"; } > "$1"
}
if [ "$mode" = uft ]; then
    [ -e "$testPath" ] || { echo "UFT test not found: $testPath" >&2; exit 1; }
    name=$(basename "$testPath")
    junit "$output/uft-$name.xml" uft "$name"
    [ -z "$report" ] || printf '1' > "$report"
    echo "Ran UFT test $name"
else
    [ -f "$project" ] || { echo "Project file not found: $project" >&2; exit 1; }
    sets=$(grep -o 'testSet="[^"]*"' "$project" | sed 's/testSet="\(.*\)"/\1/')
    [ -n "$sets" ] || { echo "No test set in $project" >&2; exit 1; }
    junit "$output/testsets-$(date +%s%N).xml" testset "$sets"
    # Each test set that ran gets a testCase element in the project file.
    sed -i 's#<testSuite \([^>]*\)/>#<testSuite \1><testCase status="Passed"/></testSuite>#' "$project"
    echo "Ran test sets:"; echo "$sets"
fi
