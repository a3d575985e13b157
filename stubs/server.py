"""Stand-in for the app's learning backend, which cannot be had here.

It serves, on 127.0.0.1, the three addresses the app's client.Client posts to: the `r` routes at any path ending
in index.php (route in the form body or the query string), the version check at .../classwebinfo/classwebinfo.aspx
(method=T_GET_VERSION), and GET /files/... for the placeholder audio, images, banner pages and update file that the
data names. Logins are checked against server-data.json (beside this file); profile changes, study records and
feedback are kept in memory while it runs, and every list and report is built from the data and those records.

Start:    python3 stubs/server.py PORT [--version N]
Settings: PORT         the port to listen on; 0 takes any free one. When up it prints one line,
                       "listening on 127.0.0.1:PORT", with the port it got.
          --version N  the version number the version check announces (default 1, the app's versionCode, so no
                       update is offered; a greater N offers the update file, which is not a signed package).
"""
import argparse
import io
import json
import math
import os
import struct
import sys
import threading
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "server-data.json")

# Keys whose values in the data are file names under /files/, sent as absolute URLs of the request's host.
FILE_KEYS = {"WS_PRONOUNCE", "WS_PICTURE", "PS_PRONOUNCE", "PS_PICTURE", "SS_PRONOUNCE", "SS_PICTURE",
             "PC_Pronounce", "PC_PRONOUNCE", "pic", "url"}

# The step number (RTYPE) under which each list's SCORE is looked up.
PHONETIC, WORD, PHRASE, SENTENCE, ESSAY_LISTEN, ESSAY_READ = 0, 1, 2, 3, 4, 5
WORD_RECITE, PHRASE_RECITE, SENTENCE_RECITE, DIALOGUE, ESSAY_RECITE = 7, 8, 9, 11, 12


def to_int(value):
    """An integer sent as text, or None."""
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return None


def parse_form(raw):
    """Form or query pairs; UTF-8, or GBK as DataService's GET helper encodes its values."""
    try:
        return dict(parse_qsl(raw.decode("utf-8"), keep_blank_values=True, encoding="utf-8", errors="strict"))
    except UnicodeDecodeError:
        return dict(parse_qsl(raw.decode("gbk", "replace"), keep_blank_values=True, encoding="gbk",
                              errors="replace"))


class Store:
    """The seed data plus what requests change: profiles, records, study records and feedback."""

    def __init__(self, data, version):
        self.data = data
        self.version = version
        self.lock = threading.Lock()
        self.users = {u["USERID"]: json.loads(json.dumps(u)) for u in data["users"]}
        self.records = {}        # (user, BMID, BT_ID, RTYPE, ID) -> latest {SCORE, ADUIOPATH, count}
        self.study_records = {}  # (user, BMID, BT_ID, RTYPE) -> latest {PROGRESS, SCORE}
        self.errors = []
        self.files = {}          # file name under /files/ -> kind
        self.collect_files(data)
        self.files[data["update"]] = "update"

    def collect_files(self, node):
        if isinstance(node, dict):
            for key, value in node.items():
                if key in FILE_KEYS and isinstance(value, str) and value:
                    self.files[value] = os.path.splitext(value)[1].lower()
                else:
                    self.collect_files(value)
        elif isinstance(node, list):
            for value in node:
                self.collect_files(value)

    # ---- lookups ----
    def challenge(self, bmid, btid):
        for ch in self.data["challenges"]:
            if ch["BMID"] == bmid and ch["BT_ID"] == btid:
                return ch
        return None

    def essay(self, pss_id, bmid=None, btid=None):
        """(challenge, essay) holding the essay, searched in the named challenge when it is given."""
        named = self.challenge(bmid, btid) if bmid is not None else None
        for ch in [named] if named else self.data["challenges"]:
            for es in ch["essays"]:
                if es["PSS_ID"] == pss_id:
                    return ch, es
        return None, None

    def book(self, user, semester):
        grade = self.users[user]["profile"]["GRADECODE"]
        for b in self.data["books"]:
            if b["GRADECODE"] == grade and b["Semester"] == semester:
                return b
        return None

    def record(self, user, ch, rtype, item_id):
        return self.records.get((user, ch["BMID"], ch["BT_ID"], rtype, item_id))

    def score(self, user, ch, rtype, item_id):
        rec = self.record(user, ch, rtype, item_id)
        return rec["SCORE"] if rec else 0

    def audio_path(self, user, ch, rtype, item_id):
        rec = self.record(user, ch, rtype, item_id)
        return rec["ADUIOPATH"] if rec else ""

    def count(self, user, ch, rtype, item_id):
        rec = self.record(user, ch, rtype, item_id)
        return rec["count"] if rec else 0


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        pass

    def base(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])

    def file_url(self, name):
        return self.base() + "/files/" + name if name else ""

    def pick(self, src, keys):
        """The named fields of a data item, file names turned into URLs."""
        return {k: (self.file_url(src[k]) if k in FILE_KEYS else src[k]) for k in keys}

    # ---- transport ----
    def do_GET(self):
        self.dispatch(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.dispatch(self.rfile.read(length) if length > 0 else b"")

    def dispatch(self, body):
        url = urlsplit(self.path)
        params = parse_form(url.query.encode("latin-1"))
        params.update(parse_form(body))
        path = url.path
        try:
            if path.endswith("index.php"):
                route = params.get("r", "")
                if "?" in route:  # a query appended after a route already in the URL
                    route, extra = route.split("?", 1)
                    params.update(parse_form(extra.encode("utf-8")))
                handler = ROUTES.get(route.strip("/"))
                if handler is None:
                    return self.send_json({"success": False, "msg": "no such route: " + route}, 404)
                with self.store.lock:
                    reply = handler(self, params)
                return self.send_json(reply)
            if path.endswith("classwebinfo.aspx"):
                return self.send_json(self.version(params))
            if path.startswith("/files/") and self.command == "GET":
                return self.send_file(path[len("/files/"):])
            return self.send_json({"success": False, "msg": "no such address: " + path}, 404)
        except Exception as e:  # a reply with a body even when a request breaks the handler
            return self.send_json({"success": False, "msg": "server error: %r" % e}, 500)

    def send_json(self, obj, status=200):
        self.send_body(status, "application/json; charset=utf-8",
                       json.dumps(obj, ensure_ascii=False, separators=(",", ":")).encode("utf-8"))

    def send_body(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    # ---- version check and files ----
    def version(self, p):
        if p.get("method") != "T_GET_VERSION":
            return {"reCode": 1, "reObj": [], "reMsg": "unknown method"}
        if p.get("type") != "5":  # 5 = the Android client; no other client has versions here
            return {"reCode": 0, "reObj": []}
        return {"reCode": 0, "reObj": [{"varsionnum": self.store.version,
                                        "url": self.file_url(self.store.data["update"])}]}

    def send_file(self, name):
        kind = self.store.files.get(name)
        if kind is None:
            return self.send_json({"success": False, "msg": "no such file: " + name}, 404)
        seed = zlib.crc32(name.encode("utf-8"))
        colour = tuple(96 + (seed >> shift & 0xFF) % 160 for shift in (0, 8, 16))  # light, one per file
        if kind == ".wav":
            return self.send_body(200, "audio/wav", tone_wav(300 + seed % 600))
        if kind == ".png":
            return self.send_body(200, "image/png", solid_png(48, 48, colour))
        if kind == ".html":
            title = next((b["remark"] for b in self.store.data["banners"] if b["url"] == name), name)
            page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
                    '<body style="background:#%02x%02x%02x"><h1>%s</h1></body></html>') % ((title,) + colour + (title,))
            return self.send_body(200, "text/html; charset=utf-8", page.encode("utf-8"))
        text = "update package placeholder for version %d; not a signed Android package\n" % self.store.version
        return self.send_body(200, "application/octet-stream", text.encode("utf-8"))

    # ---- routes ----
    def user(self, p):
        uid = p.get("EN_P_USERID", "")
        return uid if uid in self.store.users else None

    def get_activity(self, p):
        return [self.pick(b, ("id", "url", "pic", "remark", "status"))
                for b in self.store.data["banners"] if b["status"] == "1"]

    def add_error(self, p):
        text = p.get("DIRECTION", "").strip()
        if not text:
            return {"success": False}
        self.store.errors.append({k: p.get(k, "") for k in
                                  ("NODEID", "BTID", "RESID", "RESTYPE", "DIRECTION", "EN_P_USERID")})
        return {"success": True}

    def login(self, p):
        for u in self.store.users.values():
            if p.get("sNum") and u["account"] == p.get("sNum") and u["password"] == p.get("sPwd"):
                return {"success": True, "info": {"USERID": u["USERID"]}}
        return {"success": False}

    def personal_info(self, p):
        uid = self.user(p)
        if uid is None:
            return {"success": False}
        pr = self.store.users[uid]["profile"]
        info = {"NAME": pr["NAME"], "AreaName": self.store.data["areas"].get(pr["AREACODE"], ""),
                "SCHOOLNAME": self.store.data["schools"].get(pr["SCHOOLID"])}  # unknown school: null
        for k in ("GRADECODE", "CLASSCODE", "MOBILE", "CLASSID", "NICKNAME", "STUDYNO", "SEX", "BIRTHDAY",
                  "AREACODE", "SCHOOLID", "TEL", "EMAIL", "WEBSITE", "ADDR", "XXTCODE", "ProvinceCode", "CityCode"):
            info[k] = pr[k]
        info["AreaCode"] = pr["AREACODE"]
        return info

    def update_personal_info(self, p):
        uid = self.user(p)
        if uid is None:
            return {"success": False}
        if "gradecode" in p and to_int(p["gradecode"]) not in range(1, 10):
            return {"success": False}
        changes = {}
        for form_key, key in (("name", "NAME"), ("dpProvince", "ProvinceCode"), ("dpCity", "CityCode"),
                              ("dpArea", "AREACODE"), ("school", "SCHOOLID"), ("classcode", "CLASSCODE")):
            if form_key in p:
                changes[key] = p[form_key]
        if "gradecode" in p:
            changes["GRADECODE"] = str(to_int(p["gradecode"]))
        self.store.users[uid]["profile"].update(changes)
        return {"success": True}

    def book_info(self, p):
        uid = self.user(p)
        book = self.store.book(uid, p.get("Semester", "")) if uid else None
        if book is None:
            return False  # the bare body false: no book for this grade and semester
        return {"B_ID": book["B_ID"], "B_NAME": book["B_NAME"]}

    def directory(self, p):
        uid = self.user(p)
        book = self.store.book(uid, p.get("Semester", "")) if uid else None
        if book is None:
            return []
        return [{k: d[k] for k in ("D_ID", "D_PID", "D_NODENAME", "D_NODETYPE")}
                for d in self.store.data["directory"] if d["B_ID"] == book["B_ID"]]

    def break_through(self, p):
        rows = []
        for ch in self.store.data["challenges"]:
            if ch["D_ID"] == p.get("NODEID"):
                steps = [int(t) for t in ch["steps"]]
                rows.append({"BT_ID": ch["BT_ID"], "BMID": ch["BMID"], "S_ID": ch["S_ID"],
                             "btBefore": sum(1 for t in steps if t < 6), "btAfter": sum(1 for t in steps if t >= 6),
                             "NAME": ch["NAME"]})
        return {"LIST": rows}

    def study_report(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        if ch is None:
            return []
        rows = []
        for rtype in sorted(ch["steps"], key=int):
            rec = self.store.study_records.get((uid, ch["BMID"], ch["BT_ID"], int(rtype)))
            rows.append({"RESTYPE": rtype, "NAME": ch["steps"][rtype], "BT_ID": ch["BT_ID"], "BMID": ch["BMID"],
                         "S_ID": ch["S_ID"], "PROGRESS": rec["PROGRESS"] if rec else None,
                         "AVGSCORE": rec["SCORE"] if rec else None})
        return rows

    def item_list(self, p, kind, keys, id_key, rtype, with_audio=True):
        """A challenge's items of one kind with the user's latest score (and recording) for each."""
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rows = []
        for it in ch[kind] if ch else []:
            row = self.pick(it, keys)
            row["SCORE"] = self.store.score(uid, ch, rtype, it[id_key])
            if with_audio:
                row["aduiodUrl"] = self.store.audio_path(uid, ch, rtype, it[id_key])
            rows.append(row)
        return rows

    def word_list(self, p):
        return self.item_list(p, "words", WORD_KEYS, "WR_ID", WORD)

    def phrase_list(self, p):
        return self.item_list(p, "phrases", PHRASE_KEYS, "PRG_ID", PHRASE)

    def sentence_list(self, p):
        return self.item_list(p, "sentences", SENTENCE_KEYS, "SRG_ID", SENTENCE)

    def phonetic_list(self, p):
        return self.item_list(p, "phonetics", ("PS_ID", "PS_Content"), "PS_ID", PHONETIC, with_audio=False)

    def phonetic_content(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        for ph in ch["phonetics"] if ch else []:
            if ph["PS_ID"] == p.get("PHONETICID"):
                return [dict(self.pick(c, ("PC_ID", "PC_Type", "PC_Content", "PC_Pronounce", "CONTENT")),
                             SCORE=self.store.score(uid, ch, PHONETIC, c["PC_ID"])) for c in ph["contents"]]
        return []

    def essay_rows(self, p, rtype):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        return [dict(self.pick(es, ("PSRG_ID", "PSS_ID", "PS_TITLE", "PS_PICTURE")), BMID=ch["BMID"],
                     SCORE=self.store.score(uid, ch, rtype, es["PSRG_ID"])) for es in (ch["essays"] if ch else [])]

    def essay_list(self, p):
        return self.essay_rows(p, ESSAY_LISTEN)

    def essay_read_list(self, p):
        return self.essay_rows(p, ESSAY_READ)

    def essay_content(self, p):
        ch, es = self.store.essay(p.get("EssayId"))
        return [self.pick(line, LINE_KEYS) for line in es["lines"]] if es else []

    def essay_content_read(self, p):
        uid = self.user(p)
        ch, es = self.store.essay(p.get("EssayId"), p.get("NODEID"), p.get("BTID"))
        return [dict(self.pick(line, LINE_KEYS), SCORE=self.store.score(uid, ch, ESSAY_READ, line["PSC_ID"]))
                for line in es["lines"]] if es else []

    def essay_recite_rows(self, p, as_text):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rows = []
        for es in ch["essays"] if ch else []:
            # RCount: how often the essay was recited; DCount: how often its dialogues were spoken.
            numbers = {"RCount": self.store.count(uid, ch, ESSAY_RECITE, es["PSS_ID"]),
                       "DCount": sum(self.store.count(uid, ch, DIALOGUE, d["PSD_ID"]) for d in es["dialogues"]),
                       "SCORE": self.store.score(uid, ch, ESSAY_RECITE, es["PSS_ID"])}
            row = dict(self.pick(es, ("PSS_ID", "PS_TITLE", "PS_PICTURE")), BMID=ch["BMID"])
            row.update({k: str(v) if as_text else v for k, v in numbers.items()})
            rows.append(row)
        return rows

    def essay_recite_list(self, p):
        return self.essay_recite_rows(p, as_text=True)

    def essay_recite(self, p):
        return self.essay_recite_rows(p, as_text=False)

    def essay_dialogue(self, p):
        uid = self.user(p)
        ch, es = self.store.essay(p.get("ESSAYID"), p.get("NODEID"), p.get("BTID"))
        return [dict(self.pick(d, ("PSD_ID", "PS_TITLE", "PS_PICTURE")), PSS_ID=es["PSS_ID"],
                     SCORE=self.store.score(uid, ch, DIALOGUE, d["PSD_ID"])) for d in es["dialogues"]] if es else []

    def dialogue_content(self, p):
        uid = self.user(p)
        ch, es = self.store.essay(p.get("ESSAYID"))
        for d in es["dialogues"] if es else []:
            if d["PSD_ID"] == p.get("DIALOGUEID"):
                return [dict(self.pick(line, LINE_KEYS), SCORE=self.store.score(uid, ch, DIALOGUE, line["PSC_ID"]))
                        for line in d["lines"]]
        return []

    def read_record(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        return [dict(self.pick(es, ("PSRG_ID", "PSS_ID", "PS_TITLE", "PS_PICTURE")), BMID=ch["BMID"],
                     SCORE=self.store.record(uid, ch, ESSAY_READ, es["PSRG_ID"])["SCORE"])
                for es in (ch["essays"] if ch else []) if self.store.record(uid, ch, ESSAY_READ, es["PSRG_ID"])]

    def recite_record(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rows = []
        for es in ch["essays"] if ch else []:
            rec = self.store.record(uid, ch, ESSAY_RECITE, es["PSS_ID"])
            if rec:
                rows.append({"RID": es["PSS_ID"], "PS_TITLE": es["PS_TITLE"], "RTYPE": "0", "RKEY": "0",
                             "SCORE": str(rec["SCORE"])})
        for es in ch["essays"] if ch else []:
            for d in es["dialogues"]:
                rec = self.store.record(uid, ch, DIALOGUE, d["PSD_ID"])
                if rec:
                    rows.append({"RID": d["PSD_ID"], "PS_TITLE": d["PS_TITLE"], "RTYPE": "0", "RKEY": "1",
                                 "SCORE": str(rec["SCORE"])})
        return rows

    def recite_list(self, p, kind, prefix, source_kind, source_id, source_keys, answer_key, rtype):
        """Recite questions joined with the items they ask for, with the user's latest score for each."""
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rows = []
        for q in ch[kind] if ch else []:
            src = next(it for it in ch[source_kind] if it[source_id] == q[source_id])
            qid = q[prefix + "_ID"]
            row = {prefix + "_ID": qid, prefix + "_ANSWERTYPE": q[prefix + "_ANSWERTYPE"],
                   prefix + "_QUESTION": q[prefix + "_QUESTION"]}
            if answer_key:
                row[prefix + "_ANSWER"] = src[answer_key]
            row[prefix + "_ASKTYPE"] = q[prefix + "_ASKTYPE"]
            row.update(self.pick(src, source_keys))
            row["QTYPE"] = self.store.data["askTypes"].get(q[prefix + "_ASKTYPE"], "")
            row["ATYPE"] = self.store.data["answerTypes"].get(q[prefix + "_ANSWERTYPE"], "")
            row["SCORE"] = self.store.score(uid, ch, rtype, qid)
            row["aduiodUrl"] = self.store.audio_path(uid, ch, rtype, qid)
            rows.append(row)
        return rows

    def word_recite(self, p):
        return self.recite_list(p, "wordRecite", "WQ", "words", "WR_ID", WORD_KEYS[1:6], None, WORD_RECITE)

    def phrase_recite(self, p):
        return self.recite_list(p, "phraseRecite", "PQ", "phrases", "PRG_ID", PHRASE_KEYS[1:],
                                "PS_PHRASE_SEND", PHRASE_RECITE)

    def sentence_recite(self, p):
        return self.recite_list(p, "sentenceRecite", "SQ", "sentences", "SRG_ID", SENTENCE_KEYS[1:],
                                "SS_SENTENCE_SEND", SENTENCE_RECITE)

    def add_record(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rtype, score = to_int(p.get("RTYPE")), to_int(p.get("SCORE"))
        if uid is None or ch is None or rtype is None or score is None or not p.get("ID"):
            return {"success": False}
        key = (uid, ch["BMID"], ch["BT_ID"], rtype, p["ID"])
        before = self.store.records.get(key)
        self.store.records[key] = {"SCORE": score, "ADUIOPATH": p.get("ADUIOPATH", ""),
                                   "count": (before["count"] if before else 0) + 1}
        return {"success": True}

    def add_study_record(self, p):
        uid, ch = self.user(p), self.store.challenge(p.get("NODEID"), p.get("BTID"))
        rtype, progress, score = to_int(p.get("RTYPE")), to_int(p.get("PROGRESS")), to_int(p.get("SCORE"))
        if uid is None or ch is None or None in (rtype, progress, score):
            return {"success": False}
        self.store.study_records[(uid, ch["BMID"], ch["BT_ID"], rtype)] = {"PROGRESS": progress, "SCORE": score}
        return {"success": True}


WORD_KEYS = ("WR_ID", "WS_WORD", "WS_WORD_SEND", "WS_EXPLAIN", "WS_PRONOUNCE", "WS_PICTURE", "WS_PHONETICS")
PHRASE_KEYS = ("PRG_ID", "PS_PHRASE", "PS_PHRASE_SEND", "PS_EXPLAIN", "PS_PRONOUNCE", "PS_PICTURE")
SENTENCE_KEYS = ("SRG_ID", "SS_SENTENCE", "SS_SENTENCE_SEND", "SS_EXPLAIN", "SS_PRONOUNCE", "SS_PICTURE")
LINE_KEYS = ("PSC_ID", "PC_Speaker", "PC_CONTENT", "PC_CONTENT_SEND", "PC_PRONOUNCE", "PC_EXPLAIN")

ROUTES = {
    "Activity/GetActivity": Handler.get_activity,
    "Public/AddError": Handler.add_error,
    "Login/LoginCheck": Handler.login,
    "PersonalCenter/GetPersonalInfo": Handler.personal_info,
    "PersonalCenter/UpdatePersonalInfo": Handler.update_personal_info,
    "DirectoryStart/GetBookInfo": Handler.book_info,
    "DirectoryStart/GetDirectory": Handler.directory,
    "DirectoryStart/GetBreakThrough": Handler.break_through,
    "DirectoryStart/GetStudyReport": Handler.study_report,
    "Word/GetWordList": Handler.word_list,
    "Phrase/GetPhraseList": Handler.phrase_list,
    "Sentence/GetSentenceReadList": Handler.sentence_list,
    "Phonetic/GetPhoneticList": Handler.phonetic_list,
    "Phonetic/GetPhoneticContent": Handler.phonetic_content,
    "Essay/GetEssayList": Handler.essay_list,
    "Essay/GetEssayReadList": Handler.essay_read_list,
    "Essay/GetEssayContent": Handler.essay_content,
    "Essay/GetEssayContentRead": Handler.essay_content_read,
    "Essay/GetEssayReciteList": Handler.essay_recite_list,
    "Essay/GetEssayRecite": Handler.essay_recite,
    "Essay/GetEssayDialogue": Handler.essay_dialogue,
    "Essay/GetDialogueContent": Handler.dialogue_content,
    "Essay/GetReadRecord": Handler.read_record,
    "Essay/GetReciteRecord": Handler.recite_record,
    "Word/GetRecite": Handler.word_recite,
    "Phrase/GetPhraseReciteList": Handler.phrase_recite,
    "Sentence/GetSentenceReciteList": Handler.sentence_recite,
    "Record/AddRecord": Handler.add_record,
    "Record/AddStudyRecord": Handler.add_study_record,
}


def tone_wav(frequency, seconds=0.5, rate=8000):
    """A short sine tone as a 16-bit mono WAV file."""
    frames = b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * frequency * i / rate)))
                      for i in range(int(seconds * rate)))
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(frames)
    return out.getvalue()


def solid_png(width, height, rgb):
    """A PNG image of one colour."""
    def chunk(kind, payload):
        return struct.pack(">I", len(payload)) + kind + payload + struct.pack(">I", zlib.crc32(kind + payload))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's learning backend.")
    parser.add_argument("port", type=int, help="port to listen on (0 = any free port)")
    parser.add_argument("--version", type=int, default=1, help="version number announced (default 1)")
    args = parser.parse_args()
    with open(DATA_FILE, encoding="utf-8") as f:
        Handler.store = Store(json.load(f), args.version)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
