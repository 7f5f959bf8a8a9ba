#!/usr/bin/env python3
"""Stand-in for the display's dock: the serial device that the e-ink displays (disks) sit in.

It is NOT the dock's firmware. It makes a pseudo-terminal (raw mode, no echo), links its tty
under /dev with the name given (jSerialComm 2.10+ lists such a link as a "PTY Device", so the
designer's Upload dialog shows it), and answers the designer's upload protocol:

  UPROMPT 0|1        -> IPS OK: UPROMPT - Success
  GTP1E              -> OK: Success <bitmap>   (one char a slot, '1' = disk present,
                                               rightmost = disk 1; from --disks and --slots)
  DSK n EINI         -> starts a session for disk n (n must be installed)
  DSK n EREC <rec>   -> rec must be 216 Base64 chars that decode to 160 bytes
  DSK n EEND         -> ends the session; needs the 25 records

Every command line gets exactly one CRLF-terminated reply; a bad one gets "IPS ERROR: ..."
Commands end with LF; EREC records end with the CR that follows each record in the designer's
data/temp.b64, so either CR or LF ends a line here.

The records received for disk n are written, each followed by CR as received, to
OUT/disk<n>.b64, which for a whole upload equals the designer's data/temp.b64.

Needs root (to link under /dev). Standard library only.
Usage: python3 stubs/dock/dock_standin.py ttyEINK0 --disks 1,2 [--slots 16] [--out DIR]
Stop it with Ctrl+C or SIGTERM; the /dev link is removed.
"""

import argparse
import base64
import binascii
import os
import pty
import signal
import sys
import tty

RECORD_CHARS = 216
RECORD_BYTES = 160
RECORD_COUNT = 25


class Dock:
    def __init__(self, disks, slots, out_dir):
        self.disks = set(disks)
        self.slots = slots
        self.out_dir = out_dir
        self.sessions = {}  # disk -> number of records received in the open session

    def bitmap(self):
        return "".join("1" if disk in self.disks else "0" for disk in range(self.slots, 0, -1))

    def record_file(self, disk):
        return os.path.join(self.out_dir, "disk%d.b64" % disk)

    def answer(self, line):
        words = line.split(" ")
        if words[0] == "UPROMPT" and len(words) == 2 and words[1] in ("0", "1"):
            return "IPS OK: UPROMPT - Success"
        if words == ["GTP1E"]:
            return "OK: Success " + self.bitmap()
        if words[0] == "DSK" and len(words) >= 3:
            return self.disk_command(words)
        return "IPS ERROR: %s - Unknown command" % words[0]

    def disk_command(self, words):
        cmd = words[2]
        if not words[1].isdigit() or int(words[1]) not in self.disks:
            return "IPS ERROR: %s - No disk %s" % (cmd, words[1])
        disk = int(words[1])
        if cmd == "EINI" and len(words) == 3:
            self.sessions[disk] = 0
            open(self.record_file(disk), "wb").close()
            return "IPS OK: EINI - Success"
        if cmd not in ("EREC", "EEND"):
            return "IPS ERROR: %s - Unknown command" % cmd
        if disk not in self.sessions:
            return "IPS ERROR: %s - No session on disk %d" % (cmd, disk)
        if cmd == "EEND":
            count = self.sessions.pop(disk)
            if count != RECORD_COUNT:
                return "IPS ERROR: EEND - %d of %d records" % (count, RECORD_COUNT)
            log("disk %d: %d records written to %s" % (disk, count, self.record_file(disk)))
            return "IPS OK: EEND - Success"
        record = words[3] if len(words) == 4 else ""
        error = check_record(record)
        if error is None and self.sessions[disk] >= RECORD_COUNT:
            error = "more than %d records" % RECORD_COUNT
        if error is not None:
            self.sessions.pop(disk)
            return "IPS ERROR: EREC - " + error
        self.sessions[disk] += 1
        with open(self.record_file(disk), "ab") as out:
            out.write(record.encode("ascii") + b"\r")
        return "IPS OK: EREC - (%02d/%02d) Success" % (self.sessions[disk], RECORD_COUNT)


def check_record(record):
    if len(record) != RECORD_CHARS:
        return "record has %d chars, not %d" % (len(record), RECORD_CHARS)
    try:
        data = base64.b64decode(record, validate=True)
    except (binascii.Error, ValueError):
        return "record is not Base64"
    if len(data) != RECORD_BYTES:
        return "record decodes to %d bytes, not %d" % (len(data), RECORD_BYTES)
    return None


def log(text):
    print("dock stand-in: " + text, flush=True)


def main():
    parser = argparse.ArgumentParser(description="Dock stand-in on a pseudo-terminal")
    parser.add_argument("name", help="tty name to link under /dev, e.g. ttyEINK0")
    parser.add_argument("--disks", default="1", help="installed disks, e.g. 1,2 (default 1)")
    parser.add_argument("--slots", type=int, default=16, help="disk slots of the dock (default 16)")
    parser.add_argument("--out", default=".", help="folder for the disk<n>.b64 record files")
    args = parser.parse_args()

    disks = [int(d) for d in args.disks.split(",") if d.strip()]
    dock = Dock(disks, args.slots, args.out)
    link = os.path.join("/dev", args.name)
    os.makedirs(args.out, exist_ok=True)

    master, slave = pty.openpty()
    tty.setraw(slave)  # raw: no echo, CR and LF passed through untouched
    if os.path.islink(link):
        os.unlink(link)
    os.symlink(os.ttyname(slave), link)

    def stop(signum, frame):
        raise SystemExit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)

    log("%s -> %s, disks %s of %d (GTP1E %s), records to %s" % (
        link, os.ttyname(slave), ",".join(map(str, sorted(disks))), args.slots, dock.bitmap(),
        os.path.join(os.path.abspath(args.out), "disk<n>.b64")))
    pending = b""
    try:
        while True:
            pending += os.read(master, 4096)
            while True:
                ends = [i for i in (pending.find(b"\r"), pending.find(b"\n")) if i >= 0]
                if not ends:
                    break
                line, pending = pending[:min(ends)], pending[min(ends) + 1:]
                text = line.decode("ascii", "replace").strip("\0")
                if text:
                    reply = dock.answer(text)
                    os.write(master, reply.encode("ascii") + b"\r\n")
                    shown = text if len(text) < 40 else text[:30] + "..."
                    print("< %s\n> %s" % (shown, reply), flush=True)
    finally:
        if os.path.islink(link):
            os.unlink(link)


if __name__ == "__main__":
    sys.exit(main())
