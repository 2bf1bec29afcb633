#!/bin/sh
# Puts the macOS stand-ins at the paths that the custom actions call, where nothing is there yet
# (needs root).
cd "$(dirname "$0")" || exit 1
[ -e /usr/bin/open ] || install -m 755 open /usr/bin/open
[ -e /sbin/SystemStarter ] || install -m 755 SystemStarter /sbin/SystemStarter
