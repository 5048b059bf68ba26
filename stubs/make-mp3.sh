#!/bin/sh
# Regenerates the test MP3s of the stand-in radio stations (stubs/jazz, stubs/bebop,
# stubs/rock). Not part of the build; run by hand from the repository root:
#   sh stubs/make-mp3.sh        (needs Debian's sox and lame: apt-get install sox lame)
# Each file: a few seconds of one sine tone, 22050 Hz mono, 32 kbit/s CBR
# (MPEG-2 layer III); -t leaves out the LAME/Xing info frame, as in a live stream.
set -e
cd "$(dirname "$0")"
mkdir -p jazz bebop rock
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT

# tone SECONDS FREQUENCY "station/Artist - Title.mp3"
tone() {
	sox -n -r 22050 -c 1 "$tmp/t.wav" synth "$1" sine "$2" vol 0.5
	lame --quiet -t -b 32 --cbr -m m "$tmp/t.wav" "$3"
}

tone 4 440 "jazz/Miles Davis - So What.mp3"
tone 4 523 "jazz/Dave Brubeck - Take Five.mp3"
tone 4 659 "jazz/Bill Evans - Waltz for Debby.mp3"
tone 3 330 "bebop/Charlie Parker - Ornithology.mp3"
tone 3 392 "bebop/Dizzy Gillespie - Salt Peanuts.mp3"
tone 3 220 "rock/Deep Purple - Smoke on the Water.mp3"
tone 3 294 "rock/Led Zeppelin - Whole Lotta Love.mp3"
