#!/usr/bin/env python3
"""Stand-in backend for the doctors' app (a stub, for local runs and tests only).

Replaces every server the app calls, which can't be reached here:
  /lambda/   the app's backend at BaseURL.BASE_URL_LAMBDA  (LamdaAPIService, paths v1/HD_*)
  /api/      the app's backend at BaseURL.BASE_URL         (DoctorAppAPIService: user/..., healthies/...)
  /webview/  the pages under BaseURL.BASE_URL_WEBVIEWS
  /quickteller/  QuickTeller (QuickTellerUtils.BASEURL): billers, payment items, validations, advices
  /checkmobi/v1/ CheckMobi (validation/request, validation/status/{id})
  /twilio/   the Twilio access-token URLs (voice and video)
  /apiai/    the api.ai query service that AIDataService calls
  /cognito/  the Cognito identity service CognitoCredentialsProvider calls (GetId, GetCredentialsForIdentity)
  /s3/       S3 object upload (PutObject, from TransferUtility) and the object URLs AWSUtil hands back
  /files/, /downloads/  images, PDFs and the health-plan PDF the app links to

The app is pointed here by the system property doc.stub.url (e.g. http://127.0.0.1:8088).
State lives in memory, seeded from seed.json beside this file; every answer is computed from the
request and that state. Python 3 standard library only. Hooks stand in for the outside world:
POST /_stub/reset reloads the seed, POST /checkmobi/v1/_missed-call {"from": user, "to": dialing
number} plays the missed call that CheckMobi would see, and POST /_stub/app_version {"android": "76",
"android_mandatory": 1} publishes a new release (what HD_appVersion then answers). POST /_stub/consultations
[{...}] adds consultations that patients book from their own app, given as seed.json gives them. GET
/_stub/state/<key> shows one part of the state to tests.

Usage: python3 stubs/backend/server.py --port N   (N=0 picks a free port; the first stdout line is
"PORT <n>"). Issued OTPs are printed to stderr.
"""

import argparse
import base64
import copy
import datetime as dt
import hashlib
import hmac
import json
import os
import random
import re
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
START = dt.datetime.now(dt.timezone.utc).replace(microsecond=0)
S = {}          # all state, filled by load_state()
SECRET = os.urandom(16)


def log(*a):
    print(*a, file=sys.stderr, flush=True)


# ---------------------------------------------------------------- time and formats

def now():
    return dt.datetime.now(dt.timezone.utc).replace(microsecond=0)


def iso(t):
    return t.astimezone(dt.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")


def ymd(t):
    return t.strftime("%Y-%m-%d")


def dmy(t):
    return t.strftime("%d-%m-%Y")


def ymd_of(s):
    """A date the app sent (dd-MM-yyyy from its date pickers) as yyyy-MM-dd, the pattern the screens that show it parse."""
    t = parse_time(s)
    return ymd(t) if t else s


def db_time(t):
    return t.astimezone(dt.timezone.utc).strftime("%Y-%m-%d %H:%M:%S")


def parse_time(s):
    for f in ("%Y-%m-%dT%H:%M:%S.000Z", "%Y-%m-%d %H:%M:%S", "%Y-%m-%d", "%d-%m-%Y"):  # the last: the PMS screens' dates
        try:
            return dt.datetime.strptime(s, f).replace(tzinfo=dt.timezone.utc)
        except (ValueError, TypeError):
            pass
    return None


def age_of(dob):
    t = parse_time(dob or "")
    if not t:
        return 0
    n = now()
    return n.year - t.year - ((n.month, n.day) < (t.month, t.day))


def digits(s):
    return re.sub(r"\D", "", str(s or ""))


def same_mobile(a, b):
    a, b = digits(a).lstrip("0"), digits(b).lstrip("0")
    return bool(a) and bool(b) and (a[-10:] == b[-10:])


def to_int(v, default=0):
    try:
        return int(float(str(v).strip()))
    except (ValueError, TypeError):
        return default


def paged(items, limit, page):
    """page (and the 'offset' some calls send) is a 0-based page number; limit 0 means all."""
    limit, page = to_int(limit), max(to_int(page), 0)
    if limit <= 0:
        return list(items)
    return list(items)[page * limit:(page + 1) * limit]


def ok(data=None, mobile_msg="Success", msg="success", **extra):
    r = {"status": 1, "msg": msg, "mobile_msg": mobile_msg, "err": None}
    if data is not None:
        r["data"] = data
    r.update(extra)
    return r


def fail(mobile_msg, msg=None, **extra):
    r = {"status": 0, "msg": msg or mobile_msg, "mobile_msg": mobile_msg, "err": mobile_msg}
    r.update(extra)
    return r


class Reply(Exception):
    """Raised by a handler to answer with a given HTTP code and body."""

    def __init__(self, code, body, ctype="application/json", headers=None):
        super().__init__(code)
        self.code, self.body, self.ctype, self.headers = code, body, ctype, headers or {}


AUTH_FAIL = {"status": 0, "msg": "Auth Fail", "mobile_msg": "Your session has ended. Please log in again.", "err": "Auth Fail"}

# ---------------------------------------------------------------- state


def date_consultation(c, n):
    """Dates a consultation given as the seed gives it (day_offset, time, added_days_ago) from n."""
    if "minute_offset" in c:    # an appointment due in a few minutes: its notes open now
        w = n + dt.timedelta(minutes=c.pop("minute_offset"))
        c["day_offset"], c["time"] = (w.date() - n.date()).days, w.strftime("%H:%M")
    day = (n + dt.timedelta(days=c.pop("day_offset", 0))).date()
    hh, mm = c["time"].split(":")
    c["when"] = dt.datetime(day.year, day.month, day.day, int(hh), int(mm), tzinfo=dt.timezone.utc)
    c["added"] = n - dt.timedelta(days=c.pop("added_days_ago", 0))
    c.setdefault("consultation", {})
    c.setdefault("rating", {"star": "", "comment": ""})
    c.setdefault("reports", [])
    c.setdefault("comment", "")


def load_state(seed_path):
    with open(seed_path, encoding="utf-8") as f:
        seed = json.load(f)
    cognito = S.get("cognito", {"identities": {}, "keys": {}})  # AWS's own: issued credentials outlive a reset
    S.clear()
    S.update(copy.deepcopy(seed))
    S["sessions"] = {}          # token -> doctor id
    S["otps"] = {}              # normalised mobile -> {otp, expires, attempts}
    S["cm_requests"] = {}       # request id -> {number, dialing_number, validated, at}
    S["cognito"] = cognito
    S["s3"] = {}                # "bucket/key" -> {body, ctype, etag}
    S["leads"], S["eye_visits"], S["home_visits"], S["feedback"] = [], [], [], []
    S["spa_bookings"], S["onco_leads"], S["coupons"], S["case_edits"] = [], [], [], []
    S["book_reports"], S["poll_answers"], S["voip_notifications"], S["quickteller_tx"] = [], [], [], []
    S["family_bookings"], S["fcm"], S["initiated_tx"], S["failed_tx"] = [], {}, {}, []
    S["subscriptions"] = set()
    S["next_id"] = 100000
    n = now()
    for d in S["doctors"]:
        d["mobile"] = digits(d["mobile"]).lstrip("0")
    for q in S["quizzes"]:
        q["start"] = START + dt.timedelta(minutes=q["start_offset_min"])
        q["end"] = START + dt.timedelta(minutes=q["end_offset_min"])
        q["added"] = q["start"] - dt.timedelta(days=2)
    for key in ("cases", "books", "news", "obituaries", "notifications", "test_reports", "referrals"):
        for it in S[key]:
            it["at"] = n - dt.timedelta(days=it.pop("days_ago", 0))
    for p in S["patients"]:
        p["at"] = n - dt.timedelta(days=p.pop("created_days_ago", 0))
    for a in S["pms_appointments"]:
        a["date"] = ymd(n + dt.timedelta(days=a.pop("day_offset", 0)))
        a["at"] = n
    for c in S["consultations"]:
        date_consultation(c, n)
    ledger = []
    for i, t in enumerate(S.pop("healthies_ledger")):
        t["id"] = i + 1
        t["at"] = n - dt.timedelta(days=t.pop("days_ago", 0))
        ledger.append(t)
    S["ledger"] = ledger
    for b in S["books"]:
        b.setdefault("reports", [])
    S["family_wallet_used"] = {}


def new_id():
    with LOCK:
        S["next_id"] += 1
        return S["next_id"]


def doctor_by_id(i):
    for d in S["doctors"]:
        if str(d["id"]) == str(i):
            return d
    return None


def doctor_by_mobile(m):
    for d in S["doctors"]:
        if same_mobile(d["mobile"], m):
            return d
    return None


def full_name(d):
    return ("%s %s" % (d.get("first_name", ""), d.get("last_name", ""))).strip()


def patient(pid):
    for p in S["patients"]:
        if str(p["patient_id"]) == str(pid):
            return p
    return None


def balance(doc_id):
    b = 0
    for t in S["ledger"]:
        if str(t["doctor_id"]) == str(doc_id):
            b += t["healthies"] if t["transaction_type"] == "cr" else -t["healthies"]
    return b


def ledger_add(doc_id, ttype, healthies, kind, description, mobile=""):
    t = {"id": new_id(), "doctor_id": doc_id, "transaction_type": ttype, "healthies": int(healthies),
         "type": kind, "description": description, "mobile": mobile, "at": now()}
    S["ledger"].append(t)
    return t


def tx_details(t, doc):
    return {"added_on": iso(t["at"]), "description": t["description"], "doctor_mobile": doc["mobile"],
            "healthies": str(t["healthies"]), "ip_address": "127.0.0.1", "transaction_type": t["transaction_type"],
            "type": t["type"]}


def debit(doc, amount, kind, description, mobile=""):
    """Takes healthies off the doctor's balance; raises a failure reply when it isn't enough."""
    amount = to_int(amount, -1)
    if amount <= 0:
        raise Reply(200, fail("Please enter a valid number of healthies"))
    if amount > balance(doc["id"]):
        raise Reply(200, fail("You do not have enough healthies. Your balance is %d." % balance(doc["id"])))
    return ledger_add(doc["id"], "dr", amount, kind, description, mobile)

# ---------------------------------------------------------------- shapes


def userdata(d):
    keys = ["first_name", "last_name", "gender", "dob", "anniversary", "email", "mobile", "photo", "speciality",
            "degree", "university", "address_clinic", "address_home", "club_status", "is_mdcn_verified",
            "unverified_msg", "mdcn_certificate", "start_date", "doc_charges"]
    u = {k: d.get(k, "") for k in keys}
    u.update(id=d["id"], is_available=d["is_available"], video_call_availability=d["video_call_availability"],
             is_oncho=d["is_oncho"])
    return u


def login_data(d, token):
    return {
        "userdata": userdata(d), "token": token, "is_available": d["is_available"],
        "available_days": [{"id": w["id"], "day": w["day"], "is_selected": int(w["id"] in d["available_days"])}
                           for w in S["week_days"]],
        "available_times": [dict(p, is_selected=int(p["id"] in d["available_times"])) for p in S["day_periods"]],
        "time_slot_options": [{"time": t, "is_selected": int(t == d["time_slot"])} for t in S["slot_options"]],
    }


def doc_profile(d):
    return {"id": d["id"], "photo": d["photo"], "name": full_name(d), "mdcn_number": d.get("mdcn_number", ""),
            "speciality": d["speciality"], "degree": d["degree"], "university": d["university"],
            "club_status": d["club_status"], "interactionCount": d.get("interactionCount", 0),
            "address_clinic": d["address_clinic"], "dob": d["dob"], "anniversary": d["anniversary"],
            "added_on": d.get("added_on", ""), "quizWon": d.get("quizWon", 0), "quizPlayed": d.get("quizPlayed", 0),
            "caseOfDayCount": sum(1 for c in S["cases"] if c.get("author_id") == d["id"]),
            "is_mdcn_verified": to_int(d["is_mdcn_verified"])}


def patient_info(p):
    return {"id": p["patient_id"], "first_name": p["first_name"], "last_name": p["last_name"], "mobile": p["mobile"],
            "email": p["email"], "dob": p["dob"], "gender": p["gender"]}


def consultation_block(c):
    k = c.get("consultation", {})
    return {"appointment_id": c["id"], "overall_consultation_note": k.get("overall_consultation_note", ""),
            "medicines": k.get("medicines", []), "diagnostics": k.get("diagnostics", []),
            "prescriptions": k.get("prescriptions", [])}


def consultation_item(c):
    p = patient(c["patient_id"]) or {}
    upcoming = c["when"] > now()
    return {"id": c["id"], "user_id": c["msb_user_id"], "msb_user_id": c["msb_user_id"],
            "msb_parent_id": c["msb_parent_id"], "patient_info": patient_info(p) if p else {},
            "appointment_date": ymd(c["when"]), "time": c["time"], "status": c["status"], "added_on": iso(c["added"]),
            "allow_cancel": int(upcoming and c["status"] in ("pending", "accepted")),
            "allow_reschedule": int(upcoming and c["status"] in ("pending", "accepted")),
            "doctor_approval": bool(c["doctor_approval"]) and c["status"] == "pending",
            "appointment_date_time": db_time(c["when"]), "call_type": c["call_type"],
            "rating": c["rating"], "date_label": None, "health_issue": c["health_issue"],
            "consultation": consultation_block(c)}


def consultation_detail(c, with_previous=True):
    p = patient(c["patient_id"]) or {}
    d = doctor_by_id(c["doctor_id"]) or {}
    upcoming = c["when"] > now()
    out = {"id": c["id"], "doctor_id": str(c["doctor_id"]), "doctor_name": "Dr " + full_name(d),
           "patient_info": {"id": p.get("patient_id", ""), "first_name": p.get("first_name", ""),
                            "last_name": p.get("last_name", ""), "dob": p.get("dob", ""), "gender": p.get("gender", ""),
                            "parent_id": c["msb_parent_id"]},
           "health_issue": c["health_issue"], "appointment_buffer_time": 15, "appointment_date": ymd(c["when"]),
           "time": c["time"], "status": c["status"], "speciality": d.get("speciality", ""),
           "doc_profile_image": d.get("photo", ""),
           "allow_cancel": int(upcoming and c["status"] in ("pending", "accepted")),
           "allow_reschedule": int(upcoming and c["status"] in ("pending", "accepted")),
           "can_edit": int(c["status"] == "accepted"), "appointment_date_time": db_time(c["when"]),
           "consultation": consultation_block(c), "previous_consultation": [], "rating": c["rating"],
           "appointment_reports": [{"report_id": r["visit_id"], "report_url": "{stub}/files/report-%s.pdf" % r["visit_id"]}
                                   for r in S["test_reports"] if r["patient_id"] == c["patient_id"]],
           "call_type": c["call_type"]}
    if with_previous:
        out["previous_consultation"] = [consultation_detail(o, False) for o in S["consultations"]
                                        if o["patient_id"] == c["patient_id"] and o["id"] != c["id"]
                                        and o["status"] == "completed"]
    return out


def quiz_status(q):
    n = now()
    if n < q["start"]:
        return "scheduled", "0"
    if n < q["end"]:
        return "active", "1"
    if n < q["end"] + dt.timedelta(minutes=q["declare_after_min"]):
        return "result pending", "2"
    return "declared", "3"


def quiz_question(q, item):
    opts = item["options"] + [""] * (6 - len(item["options"]))
    out = {"id": item["id"], "image": "", "question": item["question"], "quiz_id": to_int(q["id"]),
           "right_option": item["right_option"]}
    for i in range(6):
        out["option_%d" % (i + 1)] = opts[i]
    return out


def quiz_details(q):
    status, code = quiz_status(q)
    questions = [quiz_question(q, it) for it in q["questions"]]
    if code in ("0", "1"):
        for it in questions:
            it["right_option"] = ""
    return {"added_on": iso(q["added"]), "description": q["description"], "end_on": iso(q["end"]), "id": q["id"],
            "image": q["image"], "max_delay_allowed": q["max_delay_allowed"], "questions": questions,
            "start_on": iso(q["start"]), "status": status, "status_code": code,
            "time_per_question": q["time_per_question"], "title": q["title"], "updated_on": iso(q["added"]),
            "url": q["url"]}


def quiz_results(qid):
    q = next((x for x in S["quizzes"] if x["id"] == str(qid)), None)
    if not q:
        return None, []
    rows = []
    for s in S["quiz_submissions"]:
        if s["quiz_id"] != q["id"]:
            continue
        right = sum(1 for it in q["questions"] if s["answers"].get(it["id"]) == it["right_option"])
        rows.append((right, -to_int(s["avg_time"]), s))
    rows.sort(key=lambda r: (r[0], r[1]), reverse=True)
    return q, rows


def case_item(c, doc):
    return {"id": c["id"], "title": c["title"], "description": c["description"], "image": c["image"], "url": c["url"],
            "author": c["author"], "speciality": c["speciality"], "schedule": iso(c["at"]), "channel_id": c["channel_id"],
            "is_subscribed": "1" if (doc["id"], c["channel_id"]) in S["subscriptions"] else "0",
            "conversation_count": str(c.get("conversation_count", "0"))}


def report_row(r):
    p = patient(r["patient_id"]) or {}
    cost = sum(to_int(t["price"]) for t in r["tests"])
    return {"VisitDate": db_time(r["at"]), "dob": p.get("dob", ""), "gender": p.get("gender", ""),
            "is_report_ready": "ready" if r["is_report_ready"] == "1" else "pending", "name": "%s %s" % (p.get("first_name", ""), p.get("last_name", "")),
            "patient_id": r["patient_id"], "test_cost": str(cost), "total_cost": str(cost + to_int(r["otherAmount"]) - to_int(r["discountAmount"])),
            "type": r["type"], "visit_from_healthdekho": "0", "visit_id": r["visit_id"], "visit_unique_id": r["visit_unique_id"],
            "reportUrl": "{stub}/files/report-%s.pdf" % r["visit_id"] if r["is_report_ready"] == "1" else "",
            "is_dicom_image_available": r["is_dicom_image_available"], "dicom_image_url": r["dicom_image_url"],
            "status": r.get("status", "booked")}


def ref_book(b):
    return {"title": b["title"], "id": b["id"], "author": b["author"], "image_url": b["image_url"],
            "view_count": len(b["viewers"]), "book_url": b["book_url"], "uploaded_by": b["uploaded_by"],
            "added_on": dmy(b["at"]), "description": b["description"], "transition_name": "book_%d" % b["id"]}


def obituary(o):
    return {"id": o["id"], "title": o["title"], "description": o["description"], "date": iso(o["at"]), "images": o["images"]}


def test_item(t):
    return {"id": t["id"], "name": t["name"], "rate": t["rate"], "type": t["type"], "gender": t["gender"],
            "is_outside_lab": t["is_outside_lab"], "outside_lab_charge": t["outside_lab_charge"], "lab_id": t["lab_id"],
            "is_selected": False, "description": t["name"], "discounted_rate": t["rate"]}


def diagnostic_test(t):
    return {"id": t["id"], "name": t["name"], "description": t["name"], "home_blood_collection": 1, "rate": t["rate"],
            "discounted_rate": t["rate"], "discounted_percentage": "0", "type": t["type"], "healthies": t["rate"],
            "naira": t["rate"], "is_fasting_required": 0, "department_name": t["center_type"], "is_deleted": 0,
            "tiles_name": t["name"], "investigation_names": t["name"], "gender": t["gender"], "category_name": t["center_type"],
            "who_perform": "Lab scientist", "who_interpret": "Pathologist", "test_duration": "1 day", "expect_result_time": 24.0,
            "investigation_count": 1, "investigations": [{"test_id": t["id"], "id": t["id"], "name": t["name"], "print_name": t["name"]}],
            "is_outside_lab": t["is_outside_lab"], "outside_lab_rate": t["outside_lab_charge"], "outside_lab_id": t["lab_id"] or 0,
            "outside_lab_name": "Partner lab" if t["is_outside_lab"] else "", "test_ids": str(t["id"]), "technical_instruction": ""}


def gender_fits(item_gender, asked):
    asked = (asked or "").lower()
    return item_gender == "both" or not asked or asked in ("both", "all") or item_gender == asked


def medicine(b, currency_id=""):
    """Prices in the asked currency (USD when none is asked, as the app then shows "$"), without the symbol the app adds."""
    usd = next((c for c in S["onco"]["currencies"] if c["currency"] == "USD"), S["onco"]["currencies"][0])
    cur = next((c for c in S["onco"]["currencies"] if c["id"] == str(currency_id)), usd)
    price = float(b["price"]) * float(cur["exchange_rate"])
    return dict(b, price="%.2f" % price,
                price_in_usd="$%.2f" % (float(b["price"]) * float(usd["exchange_rate"])), ty=b["form"])


def biller(b):
    cat = next(c for c in S["quickteller"]["categories"] if c["categoryid"] == b["categoryid"])
    return {"billername": b["billername"], "billerid": b["billerid"], "customerfield1": b["customerfield1"],
            "customerfield2": "", "paydirectProductId": "", "categoryid": b["categoryid"], "surcharge": "10000",
            "paydirectInstitutionId": "0", "narration": b["billername"], "currencyCode": "566",
            "amountType": b["amountType"], "supportemail": "", "type": "", "productCode": b["shortName"],
            "shortName": b["shortName"], "url": "", "quickTellerSiteUrlName": b["shortName"].lower(),
            "categoryname": cat["categoryname"], "customMessageUrl": "", "customSectionUrl": "", "currencySymbol": "NGN",
            "networkId": "", "categorydescription": cat["categorydescription"], "logoUrl": "{stub}/files/biller-%s.png" % b["billerid"],
            "riskCategoryId": "", "paydirectInstitution": "",
            "pageFlowInfo": {"startPage": "", "allowRetry": True, "usesPaymentItems": True, "performInquiry": True,
                             "finishButtonName": "Finish"}}


def payment_item(p):
    b = next(x for x in S["quickteller"]["billers"] if x["billerid"] == p["billerid"])
    return {"billerType": "", "categoryid": b["categoryid"], "billerid": p["billerid"], "paymentitemid": p["paymentitemid"],
            "paymentitemname": p["paymentitemname"], "currencyCode": "566", "amount": p["amount"], "itemFee": "10000",
            "sortOrder": "0", "paymentCode": p["paymentCode"], "pictureId": "0", "isAmountFixed": p["amount"] != "0",
            "itemCurrencySymbol": "NGN", "code": p["paymentitemid"], "currencySymbol": "NGN"}

# ---------------------------------------------------------------- files (images, PDFs)


def png(color, size=64):
    r, g, b = color
    row = b"\x00" + bytes([r, g, b]) * size
    raw = row * size

    def chunk(tag, data):
        c = struct.pack(">I", len(data)) + tag + data
        return c + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pdf(lines):
    def esc(s):
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 12 Tf 50 780 Td 16 TL " + " ".join("(%s) '" % esc(l) for l in lines) + " ET"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offs = "%PDF-1.4\n", []
    for i, o in enumerate(objs):
        offs.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i + 1, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + "".join("%010d 00000 n \n" % o for o in offs)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out.encode("latin-1", "replace")


def mp4():
    """A one-second MP4 movie with no tracks (ftyp, then moov holding only mvhd)."""
    def box(kind, data):
        return struct.pack(">I", 8 + len(data)) + kind + data
    mvhd = (struct.pack(">5I", 0, 0, 0, 1000, 1000) + struct.pack(">IH10x", 0x10000, 0x100)
            + struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000) + bytes(24) + struct.pack(">I", 1))
    return box(b"ftyp", b"isom" + struct.pack(">I", 512) + b"isomiso2mp41") + box(b"moov", box(b"mvhd", mvhd))


def file_for(name):
    """A placeholder for a file the data names: one solid colour per image, a one-page PDF per document, an empty
    one-second movie per video."""
    base = os.path.basename(name)
    stem, ext = os.path.splitext(base)
    if ext.lower() == ".mp4":
        return mp4(), "video/mp4"
    if ext.lower() == ".pdf":
        lines = [stem.replace("-", " ").title()]
        m = re.match(r"report-(.+)", stem)
        r = next((x for x in S["test_reports"] if m and x["visit_id"] == m.group(1)), None)
        if r:
            p = patient(r["patient_id"]) or {}
            lines = ["Test report %s" % r["visit_unique_id"], "Patient: %s %s" % (p.get("first_name", ""), p.get("last_name", ""))]
            lines += ["%s: %s" % (t["name"], t["test_status"]) for t in r["tests"]]
        b = next((x for x in S["books"] if os.path.basename(x["book_url"]) == base), None)
        if b:
            lines = [b["title"], "by " + b["author"], b["description"]]
        return pdf(lines), "application/pdf"
    h = hashlib.md5(stem.encode()).digest()
    return png((60 + h[0] % 140, 60 + h[1] % 140, 60 + h[2] % 140)), "image/png"

# ---------------------------------------------------------------- the app's backend (lambda + api)

ROUTES = {}


def route(method, *paths, auth=True):
    def wrap(fn):
        for p in paths:
            ROUTES[(method, p)] = (fn, auth)
        return fn
    return wrap


@route("GET", "lambda/v1/HD_getOtp", auth=False)
def get_otp(c):
    mobile = c.q("mobile")
    d = doctor_by_mobile(mobile)
    if not d:
        return fail("This mobile number is not registered with us.")
    conf = S["otp"]
    otp = "".join(random.choice("0123456789") for _ in range(conf["length"]))
    S["otps"][d["mobile"]] = {"otp": otp, "expires": time.time() + conf["ttl_seconds"], "attempts": 0}
    how = "a call" if c.q("otp_type") == "voice" else "an SMS"
    log("OTP for %s (doctor %s, by %s): %s" % (mobile, d["id"], c.q("otp_type") or "sms", otp))
    return ok(mobile_msg="We have sent the OTP to %s by %s." % (mobile, how), msg="otp sent")


@route("POST", "lambda/v1/HD_verifyOtp", auth=False)
def verify_otp(c):
    b = c.json
    d = doctor_by_mobile(b.get("mobile"))
    if not d:
        return fail("This mobile number is not registered with us.")
    if b.get("type") == "cli":
        done = [k for k, v in S["cm_requests"].items() if v["validated"] and same_mobile(v["number"], d["mobile"])]
        if not done:
            return fail("We could not verify your number by call. Please try the OTP.")
        for k in done:
            S["cm_requests"].pop(k)
    else:
        rec = S["otps"].get(d["mobile"])
        if not rec or time.time() > rec["expires"]:
            return fail("The OTP has expired. Please request a new one.")
        rec["attempts"] += 1
        if rec["attempts"] > S["otp"]["max_attempts"]:
            S["otps"].pop(d["mobile"], None)
            return fail("Too many wrong attempts. Please request a new OTP.")
        if str(b.get("otp", "")).strip() != rec["otp"]:
            return fail("Invalid OTP. Please check and try again.")
        S["otps"].pop(d["mobile"], None)
    token = uuid.uuid4().hex
    S["sessions"][token] = d["id"]
    log("login: doctor %s, token %s" % (d["id"], token))
    return ok(login_data(d, token), mobile_msg="Logged in successfully")


@route("POST", "lambda/v1/HD_userLogin", "api/user/login", auth=False)
def login(c):
    d = doctor_by_mobile(c.json.get("mobile"))
    if not d or c.json.get("password") != d.get("password"):
        return fail("Wrong mobile number or password.")
    token = uuid.uuid4().hex
    S["sessions"][token] = d["id"]
    return ok(login_data(d, token), mobile_msg="Logged in successfully")


@route("POST", "lambda/v1/HD_forgotPassword", "api/user/forgotPassword", auth=False)
def forgot_password(c):
    d = doctor_by_mobile(c.f("mobile"))
    if not d:
        return fail("This mobile number is not registered with us.")
    d["password"] = uuid.uuid4().hex[:10]
    log("new password for %s: %s" % (d["mobile"], d["password"]))
    return ok(mobile_msg="A new password has been sent to your mobile number.")


@route("DELETE", "lambda/v1/HD_logout")
def logout(c):
    S["sessions"].pop(c.token, None)
    return ok("", mobile_msg="Logged out")


@route("GET", "lambda/v1/HD_getProfile")
def get_profile(c):
    return ok(login_data(c.doc, c.token))


@route("PUT", "lambda/v1/HD_updateUser")
def update_profile(c):
    d, b = c.doc, c.json
    for k in ("first_name", "last_name", "dob", "speciality", "anniversary", "address_clinic", "address_home", "degree",
              "university", "gender", "email", "photo", "doc_charges", "start_date"):
        if k in b and b[k] is not None:
            d[k] = b[k]
    for k in ("is_available", "video_call_availability"):
        if k in b:
            d[k] = to_int(b[k])
    if b.get("available_days"):
        d["available_days"] = [int(x) for x in re.findall(r"\d+", str(b["available_days"]))]  # "[1,3]"
    if b.get("available_time"):
        d["available_times"] = [int(x) for x in re.findall(r"\d+", str(b["available_time"]))]
    if b.get("time_slot_interval"):
        d["time_slot"] = str(b["time_slot_interval"])
    return ok(login_data(d, c.token), mobile_msg="Profile updated successfully")


@route("PUT", "lambda/v1/HD_updateMdcn")
def update_mdcn(c):
    url = c.json.get("mdcn_certificate_url", "")
    if not url:
        return fail("Please upload your MDCN certificate.")
    c.doc.update(mdcn_certificate=url, is_mdcn_verified="0", unverified_msg="Your certificate is being checked")
    return ok(mobile_msg="Your MDCN certificate has been submitted for verification.")


@route("GET", "lambda/v1/HD_appVersion", "api/HD_appVersion")
def app_version(c):
    v = S["app_version"]
    return ok({"app_version": {"ios": v["ios"], "android_mandatory": v["android_mandatory"], "android": v["android"]},
               "snow": v["snow"]})


@route("PUT", "lambda/v1/HD_updateFcm")
def update_fcm(c):
    S["fcm"][c.doc["id"]] = c.json
    return ok(mobile_msg="fcm updated")


@route("GET", "lambda/v1/HD_getFreshChatId")
def get_freshchat(c):
    return ok({"fresh_chat_id": c.doc.get("fresh_chat_id", "")})


@route("PUT", "lambda/v1/HD_updateFreshChatId")
def update_freshchat(c):
    c.doc["fresh_chat_id"] = c.json.get("fresh_chat_id", "")
    return ok(c.doc["fresh_chat_id"], mobile_msg="Updated")


@route("GET", "lambda/v1/HD_dashboard", "api/HD_dashboard")
def dashboard(c):
    d, dash = c.doc, S["dashboard"]
    cod = sorted([x for x in S["cases"] if x["case_type"] == "case_of_the_day"], key=lambda x: x["at"], reverse=True)
    read = None
    if cod:
        x = cod[0]
        read = {"id": x["id"], "title": x["title"], "description": x["description"], "image": x["image"], "link": x["url"],
                "author": x["author"], "speciality": x["speciality"], "schedule": iso(x["at"]), "channel_id": x["channel_id"],
                "subscribed": "1" if (d["id"], x["channel_id"]) in S["subscriptions"] else "0",
                "conversation_count": str(x["conversation_count"])}
    return ok({"dashBoardUIData": None, "ticker": dash["ticker"], "case_of_the_day_read": read,
               "yb_credit_content": dash["yb_credit_content"], "health_credit_content": dash["health_credit_content"],
               "totalyouthberrycredit": S["youthberry_balance"].get(str(d["id"]), 0), "totalpoints": balance(d["id"]),
               "imageDetails": dash["imageDetails"], "advertisement": dash["advertisement"],
               "referralCount": sum(1 for r in S["referrals"] if r["doctor_id"] == d["id"]),
               "totalmembers": sum(1 for f in S["family"] if f["doctor_id"] == d["id"]),
               "user_member_limit": dash["user_member_limit"], "club_status": d["club_status"],
               "obituary": [obituary(o) for o in sorted(S["obituaries"], key=lambda o: o["at"], reverse=True)]})


@route("GET", "lambda/v1/HD_getBannerUrl")
def banners(c):
    return ok(S["banners"])


@route("GET", "lambda/v1/HD_getSurveyPollQuestions")
def polls(c):
    answered = {a["poll_id"] for a in S["poll_answers"] if a["doctor_id"] == c.doc["id"]}
    return ok([p for p in S["polls"] if p["poll_id"] not in answered])


@route("POST", "lambda/v1/HD_surveySubmitAnswer")
def poll_answer(c):
    b = c.json
    if not any(p["poll_id"] == str(b.get("poll_id")) for p in S["polls"]):
        return fail("This poll is closed.")
    S["poll_answers"].append(dict(b, doctor_id=c.doc["id"]))
    return ok("", mobile_msg="Thank you for your answer.")


# --- quizzes

@route("GET", "lambda/v1/HD_quizListing", "api/HD_quizListing")
def quiz_list(c):
    rows = []
    for q in sorted(S["quizzes"], key=lambda q: q["start"], reverse=True):
        det = quiz_details(q)
        rows.append({k: str(det[k]) for k in ("id", "title", "time_per_question", "image", "start_on", "end_on",
                                               "max_delay_allowed", "status", "status_code", "description", "url")}
                    | {"questions": str(len(q["questions"]))})
    return {"status": "1", "msg": "success", "mobile_msg": "", "data": {"data": rows}}


@route("GET", "lambda/v1/HD_quizDetails")
def quiz_detail(c):
    q = next((x for x in S["quizzes"] if x["id"] == c.q("id")), None)
    if not q:
        return fail("Quiz not found")
    return ok({"quiz_details": quiz_details(q)})


@route("GET", "api/HD_quizDetails*")
def quiz_detail_api(c):
    c.query["id"] = [c.path_rest]
    return quiz_detail(c)


@route("POST", "lambda/v1/HD_quizSubmit", "api/HD_quizSubmit")
def quiz_submit(c):
    q = next((x for x in S["quizzes"] if x["id"] == c.f("quiz_id")), None)
    if not q:
        return fail("Quiz not found")
    if quiz_status(q)[1] != "1":
        return fail("This quiz is not open for answers.")
    if any(s["quiz_id"] == q["id"] and s["doctor_id"] == c.doc["id"] for s in S["quiz_submissions"]):
        return fail("You have already submitted this quiz.")
    raw = c.f("answers")
    answers, avg = {}, ""
    try:
        parsed = json.loads(raw)
        items = parsed if isinstance(parsed, list) else [{"question_id": k, "answer": v} for k, v in parsed.items()]
        times = []
        for it in items:
            qid = str(it.get("question_id", it.get("id", "")))
            answers[qid] = str(it.get("answer", it.get("option", "")))
            if "time_taken" in it:
                times.append(to_int(it["time_taken"]))
        avg = str(sum(times) // len(times)) if times else ""
    except (ValueError, AttributeError):
        for pair in raw.split(","):
            if ":" in pair:
                k, v = pair.split(":", 1)
                answers[k.strip()] = v.strip()
    S["quiz_submissions"].append({"quiz_id": q["id"], "doctor_id": c.doc["id"], "answers": answers, "avg_time": avg or "0"})
    right = sum(1 for it in q["questions"] if answers.get(it["id"]) == it["right_option"])
    c.doc["quizPlayed"] = c.doc.get("quizPlayed", 0) + 1
    return ok(mobile_msg="Your answers are in: %d of %d correct." % (right, len(q["questions"])))


@route("GET", "lambda/v1/HD_quizReview")
def quiz_review(c):
    q = next((x for x in S["quizzes"] if x["id"] == c.q("quiz_id")), None)
    if not q:
        return fail("Quiz not found")
    if quiz_status(q)[1] != "3":
        return fail("Answers will be shown once the results are declared.")
    mine = next((s for s in S["quiz_submissions"] if s["quiz_id"] == q["id"] and s["doctor_id"] == c.doc["id"]), None)
    qs = []
    for it in q["questions"]:
        row = quiz_question(q, it)
        row["answer"] = (mine or {}).get("answers", {}).get(it["id"], "")
        qs.append(row)
    return ok({"qustions": qs, "title": q["title"]})


@route("GET", "lambda/v1/HD_getQuizLeaderBoard")
def quiz_leaderboard(c):
    q, rows = quiz_results(c.q("quiz_id"))
    if not q:
        return fail("Quiz not found")

    def row(rank, r):
        d = doctor_by_id(r[2]["doctor_id"]) or {}
        return {"avg_time": r[2]["avg_time"], "name": full_name(d), "photo": d.get("photo", ""),
                "questions": str(len(q["questions"])), "rank": str(rank), "rightAnswers": str(r[0]),
                "self": "1" if d.get("id") == c.doc["id"] else "0", "title": q["title"], "user_id": str(d.get("id", ""))}
    winners = [row(i + 1, r) for i, r in enumerate(rows)]
    me = next((w for w in winners if w["self"] == "1"), None) or {
        "avg_time": "", "name": full_name(c.doc), "photo": c.doc["photo"], "questions": str(len(q["questions"])),
        "rank": "", "rightAnswers": "0", "self": "1", "title": q["title"], "user_id": str(c.doc["id"])}
    return ok({"self": me, "winners": winners[:10]})


@route("GET", "lambda/v1/HD_nextQuiz")
def next_quiz(c):
    up = sorted([q for q in S["quizzes"] if q["start"] > now()], key=lambda q: q["start"])
    return ok({"next_quiz": {"title": up[0]["title"], "start_on": iso(up[0]["start"])} if up else None})


# --- cases of the day and second opinions

@route("GET", "lambda/v1/HD_getCaseOfTheDayList")
def cases_list(c):
    cod = sorted([x for x in S["cases"] if x["case_type"] == "case_of_the_day"], key=lambda x: x["at"], reverse=True)
    mine = [x for x in cod if x.get("author_id") == c.doc["id"]]
    return ok([case_item(x, c.doc) for x in paged(cod, c.q("limit"), c.q("page"))],
              my_data=[case_item(x, c.doc) for x in paged(mine, c.q("limit"), c.q("page"))])


@route("GET", "lambda/v1/HD_CodSecondOptionList")
def second_opinions(c):
    so = sorted([x for x in S["cases"] if x["case_type"] == "second_opinion"], key=lambda x: x["at"], reverse=True)
    return ok([case_item(x, c.doc) for x in paged(so, c.q("limit"), c.q("page"))])


def add_case(c, b):
    for k in ("title", "description"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the %s." % k)
    cid = new_id()
    kind = b.get("case_type") or "case_of_the_day"
    img = str(b.get("image") or "")  # the app sends a JSON array of the uploaded image URLs
    images = json.loads(img) if img.startswith("[") else img.split(",")
    S["cases"].append({"id": cid, "title": b["title"], "description": b["description"],
                       "image": images[0] if images else "", "url": "{stub}/webview/case/%d" % cid,
                       "author": b.get("author") or full_name(c.doc), "author_id": c.doc["id"],
                       "speciality": b.get("speciality") or c.doc["speciality"], "at": now(), "channel_id": "cod-%d" % cid,
                       "case_type": kind, "conversation_count": "0", "details": b})
    return ok(mobile_msg="Your case has been submitted.")


@route("POST", "lambda/v1/HD_addCaseTypewise")
def post_case(c):
    return add_case(c, c.json)


@route("POST", "api/caseOfTheDay/addCaseTypewise")
def post_case_form(c):
    return add_case(c, {k: v[0] for k, v in c.form.items()})


@route("POST", "lambda/v1/HD_addCaseOfTheDayEdit")
def case_edit(c):
    b = c.json
    if not any(str(x["id"]) == str(b.get("case_study_id")) for x in S["cases"]):
        return fail("Case not found", err=["case_study_id"])
    if not str(b.get("edit_content", "")).strip():
        return fail("Please describe your changes.", err=["edit_content"])
    S["case_edits"].append(dict(b, doctor_id=c.doc["id"]))
    return ok("", mobile_msg="Thank you. Your suggestion has been sent to the author.", err=[])


@route("GET", "lambda/v1/HD_subscribeCodChannel", "lambda/v1/HD_unsubscribeCodChannel")
def cod_subscribe(c):
    cid = c.q("cod_id")
    case = next((x for x in S["cases"] if x["channel_id"] == cid or str(x["id"]) == cid), None)
    if not case:
        return {"status": "0", "mobile_msg": "Case not found"}
    key = (c.doc["id"], case["channel_id"])
    if c.path.endswith("HD_subscribeCodChannel"):
        S["subscriptions"].add(key)
        return {"status": "1", "mobile_msg": "You will be notified of new comments."}
    S["subscriptions"].discard(key)
    return {"status": "1", "mobile_msg": "You will no longer be notified."}


# --- consultations (eclinic)

def my_consultation(c, cid):
    x = next((a for a in S["consultations"] if str(a["id"]) == str(cid) and a["doctor_id"] == c.doc["id"]), None)
    if not x:
        raise Reply(200, fail("Appointment not found"))
    return x


@route("GET", "lambda/v1/HD_getDoctorAppointment")
def consultation_list(c):
    status, search = c.q("status"), c.q("search").lower()
    mine = [a for a in S["consultations"] if a["doctor_id"] == c.doc["id"]]
    if search:
        mine = [a for a in mine if search in json.dumps(patient_info(patient(a["patient_id"]) or {})).lower()]
    # every request waits on the doctor: with doctor_approval it is approved, without it rescheduled or rejected
    pending = [a for a in mine if a["status"] == "pending"]
    if status == "pending":
        rows = [a for a in mine if a["status"] == "accepted"]
        rows.sort(key=lambda a: a["when"])
    elif status:
        rows = sorted([a for a in mine if a["status"] == status or (status == "cancelled" and a["status"] == "rejected")],
                      key=lambda a: a["when"], reverse=True)
    else:
        rows = sorted(mine, key=lambda a: a["when"])
    return ok({"pending": [consultation_item(a) for a in pending] if status == "pending" else [],
               "list": [consultation_item(a) for a in paged(rows, c.q("limit"), c.q("page"))],
               "pending_count": len(pending)}, x_total_count=len(rows))


@route("GET", "lambda/v1/HD_eclinicAppointmentDetail")
def consultation_detail_route(c):
    return ok(consultation_detail(my_consultation(c, c.q("appointment_id"))))


@route("PUT", "lambda/v1/HD_updateAppointment")
def consultation_update(c):
    b = c.json
    a = my_consultation(c, b.get("id"))
    new = b.get("status", "")
    allowed = {"pending": ("accepted", "rejected", "cancelled"), "accepted": ("cancelled",)}
    if new not in allowed.get(a["status"], ()):
        return fail("This appointment is %s and can't be %s." % (a["status"], new or "changed"))
    a["status"], a["comment"] = new, b.get("comment", "")
    return ok(consultation_item(a), mobile_msg="Appointment %s." % new)


@route("POST", "lambda/v1/HD_eclinicConsultationSubmit")
def consultation_submit(c):
    b = c.json
    a = my_consultation(c, b.get("appointment_id"))
    if a["status"] != "accepted":
        return fail("Only an accepted appointment can be updated.")

    def lst(v):
        if isinstance(v, list):
            return v
        try:
            v = json.loads(v or "[]")
            return v if isinstance(v, list) else []
        except ValueError:
            return [x for x in str(v).split(",") if x]
    a["consultation"] = {"overall_consultation_note": b.get("doctors_note", ""), "medicines": lst(b.get("medicines")),
                         "diagnostics": lst(b.get("diagnostics")), "prescriptions": lst(b.get("prescriptions"))}
    status = b.get("status") or "completed"  # a submission with no status completes it
    if status in ("completed", "cancelled"):
        a["status"] = status
        a["comment"] = b.get("comment", "")
    return ok(consultation_detail(a), mobile_msg="Consultation saved." if a["status"] == "accepted" else "Consultation %s." % a["status"])


def free_slots(doc, days=7):
    step = to_int(doc.get("time_slot"), 30) or 30
    taken = {db_time(a["when"]) for a in S["consultations"]
             if a["doctor_id"] == doc["id"] and a["status"] in ("pending", "accepted")}
    periods = [p for p in S["day_periods"] if p["id"] in doc["available_times"]]
    out = []
    start = now().date()
    for i in range(1, days + 1):
        day = start + dt.timedelta(days=i)
        if day.isoweekday() not in doc["available_days"]:
            continue
        times = []
        for p in periods:
            a, b = p["time"].split("-")
            t = dt.datetime.combine(day, dt.time(int(a[:2]), int(a[3:])), tzinfo=dt.timezone.utc)
            end = dt.datetime.combine(day, dt.time(int(b[:2]), int(b[3:])), tzinfo=dt.timezone.utc)
            minutes = []
            while t < end:
                stamp = db_time(t)
                minutes.append({"appointment_date_time": stamp, "is_taken": int(stamp in taken), "selected": False,
                                "date": "", "dateTime": ""})
                t += dt.timedelta(minutes=step)
            times.append({"day_time": p["period"], "minute": minutes})
        out.append({"date": ymd(day), "time": times})
    return out


@route("GET", "lambda/v1/HD_getDrSlots")
def doctor_slots(c):
    return {"status": 1, "mobile_msg": "", "data": {"dr_info": {"is_available": c.doc["is_available"]},
                                                    "slots": free_slots(c.doc) if c.doc["is_available"] else []}}


@route("POST", "lambda/v1/HD_rescheduleAppointment")
def reschedule(c):
    b = c.json
    a = my_consultation(c, b.get("appointment_id"))
    when = parse_time(b.get("appointment_date_time", ""))
    if not when or when <= now():
        return fail("Please choose a future time slot.")
    if a["status"] not in ("pending", "accepted"):
        return fail("This appointment can't be rescheduled.")
    free = {m["appointment_date_time"] for s in free_slots(c.doc, 14) for t in s["time"] for m in t["minute"] if not m["is_taken"]}
    if db_time(when) not in free:
        return fail("That slot is not available.")
    a["when"], a["time"], a["comment"] = when, when.strftime("%H:%M"), b.get("comment", "")
    return ok(mobile_msg="Appointment rescheduled to %s." % db_time(when))


@route("POST", "lambda/v1/HD_sendVoipNotification")
def voip_notify(c):
    b = c.json
    a = my_consultation(c, b.get("appointment_id"))
    S["voip_notifications"].append(dict(b, at=iso(now())))
    return ok({"appointment_id": a["id"], "msb_user_id": a["msb_user_id"]}, mobile_msg="The patient has been notified.")


# --- PMS: patients, appointments, images

@route("GET", "lambda/v1/HD_pmsGetPatientHistory")
def patient_history_list(c):
    search, date = c.q("search").lower(), parse_time(c.q("date"))  # the app sends dd-MM-yyyy
    date = ymd(date) if date else ""
    mine = [p for p in S["patients"] if p["doctor_id"] == c.doc["id"]]
    if search:
        mine = [p for p in mine if search in ("%s %s %s" % (p["first_name"], p["last_name"], p["mobile"])).lower()]

    def row(p, kind, day):
        return {"patient_id": p["patient_id"], "first_name": p["first_name"], "last_name": p["last_name"], "gender": p["gender"],
                "age": str(age_of(p["dob"])), "date_of_birth": iso(parse_time(p["dob"])), "type": kind, "date": day}
    appts = []
    for a in S["pms_appointments"]:
        p = patient(a["patient_id"])
        if p in mine and (not date or a["date"] == date) and a["appointment_status"] != "cancelled":
            appts.append(row(p, "appointment", a["date"]))
    others = []  # every patient of mine (the screen's "all patients", paged); the date picks only the appointments
    for p in mine:
        visits = [r for r in S["test_reports"] if r["patient_id"] == p["patient_id"]]
        last = max([r["at"] for r in visits], default=p["at"])
        others.append(row(p, "visit" if visits else "registered", ymd(last)))
    others.sort(key=lambda r: r["date"], reverse=True)
    # the app reads the total from the x-total-count header
    raise Reply(200, ok({"appointmentListData": appts if to_int(c.q("page")) == 0 else [],
                         "otherListData": paged(others, c.q("limit"), c.q("page"))}), headers={"x-total-count": str(len(others))})


@route("GET", "lambda/v1/HD_getPatientDetails")
def patient_details(c):
    p = patient(c.q("patient_id"))
    if not p or p["doctor_id"] != c.doc["id"]:
        return fail("Patient not found")
    items = []
    for r in S["test_reports"]:
        if r["patient_id"] == p["patient_id"]:
            items.append((r["at"], {"type": "visit", "visit_id": r["visit_id"], "visit_unique_id": r["visit_unique_id"],
                                    "visit_date": ymd(r["at"]), "test_list": [{"test_name": t["name"], "test_status": t["test_status"]} for t in r["tests"]],
                                    "report_url": "{stub}/files/report-%s.pdf" % r["visit_id"] if r["is_report_ready"] == "1" else "",
                                    "is_dicom_image_available": r["is_dicom_image_available"], "dicom_image_url": r["dicom_image_url"],
                                    "appointment_id": "", "appointment_date": "", "time_slot": "", "appointment_status": "",
                                    "images": [], "datetime": iso(r["at"])}))
    for a in S["pms_appointments"]:
        if a["patient_id"] == p["patient_id"]:
            items.append((parse_time(a["date"]), {"type": "appointment", "visit_id": "", "visit_unique_id": "", "visit_date": "",
                                                 "test_list": [], "report_url": "", "is_dicom_image_available": 0, "dicom_image_url": "",
                                                 "appointment_id": a["appointment_id"], "appointment_date": a["date"],
                                                 "time_slot": a["time_slot"], "appointment_status": a["appointment_status"],
                                                 "images": a["images"], "datetime": iso(parse_time(a["date"]))}))
    items.sort(key=lambda x: x[0], reverse=True)
    rows = [x[1] for x in items]
    last = items[0][0] if items else p["at"]
    raise Reply(200, ok({"patient_id": p["patient_id"], "doctor_id": str(c.doc["id"]), "name": "%s %s" % (p["first_name"], p["last_name"]),
               "doctor_name": "Dr " + full_name(c.doc), "patient_mobile": p["mobile"], "gender": p["gender"], "email": p["email"],
               "age": str(age_of(p["dob"])), "date_of_birth": iso(parse_time(p["dob"])), "last_visited": ymd(last),
               "list": paged(rows, c.q("limit"), c.q("page"))}), headers={"x-total-count": str(len(rows))})


@route("GET", "lambda/v1/HD_getPatientByMobileNo")
def patients_for_phone(c):
    mobile = c.q("mobile")
    if len(digits(mobile)) < 9:
        return fail("Please enter a valid mobile number.")
    found = [p for p in S["patients"] if same_mobile(p["mobile"], mobile)]
    return ok({"account_id": found[0]["account_id"] if found else "", "mobile_no": digits(mobile),
               "patients": [{"patient_id": p["patient_id"], "first_name": p["first_name"], "last_name": p["last_name"],
                             "gender": p["gender"], "dob": p["dob"], "email": p["email"], "age": age_of(p["dob"]),
                             "createdOn": iso(p["at"]), "is_existing_patient": "1" if p["doctor_id"] == c.doc["id"] else "0"}
                            for p in found]})


@route("POST", "lambda/v1/HD_registerPatientLims")
def add_patient(c):
    b = c.json
    if b.get("patient_id"):
        p = patient(b["patient_id"])
        if not p:
            return fail("Patient not found")
        p["doctor_id"] = c.doc["id"]
    else:
        for k in ("first_name", "last_name", "mobile", "gender", "dob"):
            if not str(b.get(k) or "").strip():
                return fail("Please enter the patient's %s." % k.replace("_", " "))
        other = next((p for p in S["patients"] if same_mobile(p["mobile"], b["mobile"])), None)
        p = {"patient_id": str(new_id()), "account_id": b.get("account_id") or (other["account_id"] if other else "A-%d" % new_id()),
             "doctor_id": c.doc["id"], "first_name": b["first_name"], "last_name": b["last_name"], "gender": b["gender"],
             "dob": ymd_of(b["dob"]), "email": b.get("email", ""), "mobile": digits(b["mobile"]).lstrip("0"), "at": now()}
        S["patients"].append(p)
    return ok({"patient_id": to_int(p["patient_id"]), "name": "%s %s" % (p["first_name"], p["last_name"]), "gender": p["gender"],
               "age": age_of(p["dob"]), "createdOn": iso(p["at"])}, mobile_msg="Patient registered.")


@route("POST", "lambda/v1/HD_appointmentBooking")
def book_pms_appointment(c):
    b = c.json
    p = patient(b.get("patient_id"))
    if not p or p["doctor_id"] != c.doc["id"]:
        return fail("Patient not found")
    day = parse_time(b.get("appointment_date", ""))
    if not day or day.date() < now().date():
        return fail("Please choose today or a later date.")
    if not str(b.get("appointment_time") or "").strip():
        return fail("Please choose a time.")
    a = {"appointment_id": str(new_id()), "patient_id": p["patient_id"], "date": ymd(day), "time_slot": b["appointment_time"],
         "appointment_status": "pending", "images": [], "at": now()}
    S["pms_appointments"].append(a)
    return ok({"appointment_id": a["appointment_id"]}, mobile_msg="Follow-up scheduled for %s at %s." % (a["date"], a["time_slot"]))


def pms_appointment(c, aid):
    a = next((x for x in S["pms_appointments"] if x["appointment_id"] == str(aid)), None)
    if not a or (patient(a["patient_id"]) or {}).get("doctor_id") != c.doc["id"]:
        raise Reply(200, fail("Appointment not found"))
    return a


@route("PUT", "lambda/v1/HD_updateAppointmentStatus")
def pms_status(c):
    b = c.json
    a = pms_appointment(c, b.get("appointment_id"))
    if b.get("appointment_status") not in ("pending", "done", "cancelled"):
        return fail("Unknown status")
    a["appointment_status"] = b["appointment_status"]
    return ok({"appointment_id": a["appointment_id"], "appointment_status": a["appointment_status"]},
              mobile_msg="Appointment marked %s." % a["appointment_status"])


@route("POST", "lambda/v1/HD_uploadPrescriptionForAppointment")
def pms_images(c):
    b = c.json
    a = pms_appointment(c, b.get("appointment_id"))
    urls = [u.strip() for u in str(b.get("images") or "").split(",") if u.strip()]
    if not urls:
        return fail("Please attach at least one file.")
    for u in urls:
        a["images"].append({"image_id": str(new_id()), "image_name": u})
    return ok(a["images"], mobile_msg="%d file(s) attached." % len(urls))


@route("DELETE", "lambda/v1/HD_deletePrescription")
def pms_delete_image(c):
    iid = c.q("image_id")
    for a in S["pms_appointments"]:
        if (patient(a["patient_id"]) or {}).get("doctor_id") != c.doc["id"]:
            continue
        for im in a["images"]:
            if im["image_id"] == iid:
                a["images"].remove(im)
                return ok({"image_id": iid}, mobile_msg="File deleted.")
    return fail("File not found")


# --- lab reports, tests, bookings

@route("GET", "lambda/v1/HD_drPatientReport")
def reports(c):
    s = c.q("search").lower()
    mine = sorted([r for r in S["test_reports"] if r["doctor_id"] == c.doc["id"]], key=lambda r: r["at"], reverse=True)
    rows = [report_row(r) for r in mine]
    if s:
        rows = [r for r in rows if s in (r["name"] + r["visit_unique_id"]).lower()]
    return ok({"listDetails": paged(rows, c.q("limit"), c.q("page"))})


def report_details(c, rid):
    r = next((x for x in S["test_reports"] if x["visit_id"] == str(rid) and x["doctor_id"] == c.doc["id"]), None)
    if not r:
        return fail("Report not found")
    row = report_row(r)
    p = patient(r["patient_id"]) or {}
    row.update(patient_mobile=p.get("mobile", ""), doctor_mobile=c.doc["mobile"], doctor_id=str(c.doc["id"]),
               descriptiveReportUrl=row["reportUrl"], testDetails=r["tests"], discountAmount=r["discountAmount"],
               otherAmount=r["otherAmount"], can_cancel=r["can_cancel"] if r.get("status") != "cancelled" else "0")
    return ok({"listDetails": row})


@route("GET", "lambda/v1/HD_drPatientReportDetails")
def report_details_route(c):
    return report_details(c, c.q("id"))


@route("GET", "api/user/drPatientReportDetails/*")
def report_details_api(c):
    return report_details(c, c.path_rest)


@route("POST", "lambda/v1/HD_cancelPatientTestBooking")
def cancel_booking(c):
    vid = str(c.json.get("visit_id", ""))  # the details screen sends the booking id (visit_unique_id) here
    r = next((x for x in S["test_reports"] if vid in (x["visit_id"], x["visit_unique_id"]) and x["doctor_id"] == c.doc["id"]), None)
    if not r:
        return {"status": "0", "msg": "not found", "mobile_msg": "Booking not found", "data": {}}
    if r["can_cancel"] != "1" or r.get("status") == "cancelled":
        return {"status": "0", "msg": "not allowed", "mobile_msg": "This booking can no longer be cancelled.", "data": {}}
    r["status"] = "cancelled"
    for t in r["tests"]:
        t["test_status"] = "cancelled"
    if r.get("paid_healthies"):
        ledger_add(c.doc["id"], "cr", r["paid_healthies"], "Refund", "Booking %s cancelled" % r["visit_unique_id"])
    return {"status": "1", "msg": "cancelled", "mobile_msg": "Booking %s cancelled." % r["visit_unique_id"], "data": {"visit_id": vid}}


@route("GET", "lambda/v1/HD_centerList")
def centers(c):
    kind = {"bookatest": "diagnostic"}.get(c.q("type"), c.q("type"))  # the app asks by its referral type
    rows = [x for x in S["centers"] if not kind or kind in ("all",) or x["type"] == kind]
    return ok({"list": [{"id": x["id"], "name": x["name"], "type": x["type"], "image": x["image"]} for x in rows]})


def tests_for(c, gender, center_id, kind):
    center = next((x for x in S["centers"] if str(x["id"]) == str(center_id)), None)
    if not center:
        return fail("Please choose a centre.")
    rows = [test_item(t) for t in S["tests"] if t["center_type"] == center["type"] and gender_fits(t["gender"], gender)]
    if kind == "package":
        rows = [r for r in rows if r["type"] == "package"]
    return ok({"center_id": str(center["id"]), "client_id": center["client_id"], "list": rows})


@route("GET", "lambda/v1/HD_limsEyeCareTestList")
def tests_route(c):
    return tests_for(c, c.q("gender"), c.q("center_id"), c.q("type"))


@route("POST", "api/userfamily/limsEyecareTestList")
def tests_form(c):
    return tests_for(c, c.f("gender"), c.f("center_id"), c.f("type"))


@route("GET", "lambda/v1/HD_testPackageListing")
def health_packages(c):
    center = next((x for x in S["centers"] if str(x["id"]) == c.q("center_id")), None)
    if not center:
        return fail("Please choose a centre.")
    rows = []
    for hp in S["health_packages"]:
        if not gender_fits(hp["gender"], c.q("gender")):
            continue
        tests = [t for t in S["tests"] if t["id"] in hp["tests"]]
        outside = [t for t in tests if t["is_outside_lab"]]
        rows.append({"id": hp["id"], "name": hp["name"], "type": "profile", "rate": float(hp["rate"]),
                     "discounted_rate": float(hp["discounted_rate"]), "investigation_names": ", ".join(t["name"] for t in tests),
                     "test": [diagnostic_test(t) for t in tests], "is_outside_lab": int(bool(outside)),
                     "total_outside_lab_amount": float(sum(t["outside_lab_charge"] for t in outside)),
                     "lab_id": outside[0]["lab_id"] if outside else None})
    return ok({"list": rows})


def booked_ids(*fields):
    """Test ids from the app's test/profile fields, JSON arrays of booked items ('[{"id":301,...}]') or "301,302";
    a health package's id stands for its tests."""
    ids = []
    for v in fields:
        try:
            items = json.loads(v) if str(v or "").strip().startswith("[") else None
        except ValueError:
            items = None
        if isinstance(items, list):
            ids += [to_int(x.get("id") if isinstance(x, dict) else x) for x in items]
        else:
            ids += [to_int(x) for x in str(v or "").split(",") if str(x).strip()]
    return ids + [t for hp in S["health_packages"] if hp["id"] in ids for t in hp["tests"]]


def new_visit(c, patient_id, names_ids, center_id, kind, paid=0):
    center = next((x for x in S["centers"] if str(x["id"]) == str(center_id)), None)
    ids = booked_ids(names_ids) if not isinstance(names_ids, list) else names_ids
    tests = [t for t in S["tests"] if t["id"] in ids]
    vid = str(new_id())
    r = {"visit_id": vid, "visit_unique_id": "V-" + vid, "patient_id": patient_id, "doctor_id": c.doc["id"], "at": now(),
         "type": (center or {}).get("type", kind or "diagnostic"), "is_report_ready": "0",
         "tests": [{"name": t["name"], "price": t["rate"], "type": "test", "test_status": "booked"} for t in tests],
         "discountAmount": "0", "otherAmount": "0", "can_cancel": "1", "is_dicom_image_available": 0, "dicom_image_url": "",
         "paid_healthies": paid}
    S["test_reports"].append(r)
    return r, tests


@route("POST", "lambda/v1/HD_limsEyecareRegistrationBooking")
def external_booking(c):
    b = c.json
    for k in ("first_name", "last_name", "gender", "dob", "mobile"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the patient's %s." % k.replace("_", " "))
    if not booked_ids(b.get("test"), b.get("profile")):
        return fail("Please choose at least one test.")
    p = next((x for x in S["patients"] if same_mobile(x["mobile"], b["mobile"]) and x["first_name"].lower() == b["first_name"].lower()), None)
    if not p:
        p = {"patient_id": str(new_id()), "account_id": "A-%d" % new_id(), "doctor_id": c.doc["id"], "first_name": b["first_name"],
             "last_name": b["last_name"], "gender": b["gender"], "dob": ymd_of(b["dob"]), "email": b.get("email", ""),
             "mobile": digits(b["mobile"]).lstrip("0"), "at": now()}
        S["patients"].append(p)
    r, tests = new_visit(c, p["patient_id"], booked_ids(b.get("test"), b.get("profile")), b.get("center_id"), b.get("type"))
    return ok({"LimsPatientId": to_int(p["patient_id"]), "visit_id": to_int(r["visit_id"]), "visit_unique_id": r["visit_unique_id"],
               "ProfileDetails": b.get("profile", ""), "TestDetails": ", ".join(t["name"] for t in tests),
               "BookingDate": iso(r["at"]), "PatientName": "%s %s" % (p["first_name"], p["last_name"])},
              mobile_msg="Booking %s created." % r["visit_unique_id"])


def family_wallet(doc):
    used = S["family_wallet_used"].get((doc["id"], now().strftime("%Y-%m")), 0)
    full = S["family_credit"]["monthly_amount"]
    return full, max(full - used, 0)


@route("GET", "lambda/v1/HD_helloDocWalletAmount")
def family_wallet_route(c):
    full, left = family_wallet(c.doc)
    return ok({"amount": left, "fullAmount": str(full)})


def book_for_family(c, b):
    member = next((f for f in S["family"] if str(f["id"]) == str(b.get("member_id")) and f["doctor_id"] == c.doc["id"]), None)
    ids = booked_ids(b.get("test"), b.get("profile"))
    if not ids:
        return fail("Please choose at least one test.")
    total = sum(to_int(t["rate"]) for t in S["tests"] if t["id"] in ids) + to_int(b.get("other_amount"))
    full, left = family_wallet(c.doc)
    if total > left:
        return fail("This booking (N%d) is more than your remaining family health credit (N%d)." % (total, left))
    key = (c.doc["id"], now().strftime("%Y-%m"))
    S["family_wallet_used"][key] = S["family_wallet_used"].get(key, 0) + total
    name = (member or {}).get("first_name") or b.get("first_name", "")
    S["family_bookings"].append({"trasNo": "T-%d" % new_id(), "name": name, "amount": total, "date": iso(now()),
                                 "doctor_id": c.doc["id"], "tests": ids})
    return ok(mobile_msg="Tests booked for %s. N%d used; N%d credit left this month." % (name, total, left - total))


@route("POST", "lambda/v1/HD_bookTestForFamily")
def book_family_route(c):
    return book_for_family(c, c.json)


@route("POST", "api/userFamily/bookTestForFamily")
def book_family_api(c):
    return book_for_family(c, c.json)


@route("GET", "api/userFamily/bookingHistory")
def booking_history(c):
    rows = [x for x in S["family_bookings"] if x["doctor_id"] == c.doc["id"]]
    return ok({"list": [{k: x[k] for k in ("trasNo", "name", "amount", "date")} for x in rows]})


@route("POST", "api/userFamily/bookingDetails")
def booking_details(c):
    x = next((x for x in S["family_bookings"] if x["trasNo"] == c.f("booking_id") and x["doctor_id"] == c.doc["id"]), None)
    if not x:
        return fail("Booking not found")
    tests = [{"id": t["id"], "rate": to_int(t["rate"]), "name": t["name"]} for t in S["tests"] if t["id"] in x["tests"]]
    return ok({"userDetails": {"name": x["name"], "added_on": x["date"], "total_amount": x["amount"]},
               "testDetails": tests, "profileDetails": []})


@route("POST", "lambda/v1/HD_addDoctorLead")
def doc_lead(c):
    b = c.json
    if len(digits(b.get("mobile"))) < 9:
        return fail("Please enter a valid mobile number.")
    if b.get("type") not in ("bookatest", "eyecare", "wecare", "prescription"):
        return fail("Unknown referral type")
    S["leads"].append(dict(b, doctor_id=c.doc["id"], at=iso(now())))
    r = {"id": len(S["referrals"]) + 1, "doctor_id": c.doc["id"], "first_name": digits(b["mobile"]), "last_name": "",
         "at": now(), "is_scheduled": "0"}
    S["referrals"].append(r)
    return ok(mobile_msg="Thank you. We will contact the patient on %s." % b["mobile"])


@route("POST", "lambda/v1/HD_createVisitOnEyeCare")
def eye_visit(c):
    b = c.json
    for k in ("first_name", "last_name", "mobile_no"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the patient's %s." % k.replace("_", " "))
    v = dict(b, visit_id=new_id(), doctor_id=c.doc["id"], at=iso(now()))
    S["eye_visits"].append(v)
    return ok({"visit_id": v["visit_id"]}, mobile_msg="Eye care visit booked for %s %s." % (b["first_name"], b["last_name"]))


@route("POST", "lambda/v1/HD_couponForPathology", "api/coupon/couponForReferMepharmacy")
def coupon(c):
    mobile = c.json.get("mobile") if c.json else c.f("mobile")
    if len(digits(mobile)) < 9:
        return {"status": 0, "data": {"message": "Please enter a valid mobile number."}}
    code = "%s%04d" % ("MP" if "Mepharmacy" in c.path else "DX", new_id() % 10000)
    S["coupons"].append({"mobile": digits(mobile), "code": code, "doctor_id": c.doc["id"]})
    return {"status": 1, "data": {"serverStatus": 2, "warningCount": 0, "message": "Coupon created", "protocol41": True,
                                  "changedRows": 0, "affectedRows": 1, "insertId": len(S["coupons"]), "fieldCount": 0,
                                  "couponCode": code}}


# --- family, relations, referrals, zones, visits

@route("GET", "lambda/v1/HD_userFamilyList", "api/userFamily/list")
def family(c):
    rows = [f for f in S["family"] if f["doctor_id"] == c.doc["id"]]
    return {"status": 1, "msg": "success", "data": [{k: f[k] for k in ("id", "first_name", "last_name", "dob", "gender", "mobile", "relation", "photo")} for f in rows],
            "is_blocked": int(len(rows) >= S["dashboard"]["user_member_limit"])}


@route("POST", "lambda/v1/HD_addFamilyMember")
def add_family(c):
    b = c.json
    for k in ("first_name", "last_name", "dob", "gender", "relation"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the member's %s." % k.replace("_", " "))
    mine = [f for f in S["family"] if f["doctor_id"] == c.doc["id"]]
    if len(mine) >= S["dashboard"]["user_member_limit"]:
        return fail("You can add up to %d family members." % S["dashboard"]["user_member_limit"])
    f = {"id": str(new_id()), "doctor_id": c.doc["id"], "first_name": b["first_name"], "last_name": b["last_name"],
         "dob": b["dob"], "gender": b["gender"], "mobile": b.get("mobile") or "", "relation": b["relation"], "photo": b.get("photo") or ""}
    S["family"].append(f)
    return ok({"id": f["id"]}, mobile_msg="%s has been added to your family." % b["first_name"])


@route("POST", "api/user/registerUser")
def register_user(c):
    b = c.json
    for k in ("first_name", "last_name", "mobile"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the patient's %s." % k.replace("_", " "))
    r = {"id": len(S["referrals"]) + 1, "doctor_id": c.doc["id"], "first_name": b["first_name"], "last_name": b["last_name"],
         "at": now(), "is_scheduled": "0", "mobile": b["mobile"]}
    S["referrals"].append(r)
    return ok({"user_id": r["id"]}, mobile_msg="Patient registered.")


@route("GET", "lambda/v1/HD_userFamilyRelation", "api/userFamily/relation")
def relations(c):
    return ok({"list": [{"id": i + 1, "name": n} for i, n in enumerate(S["relations"])]})


@route("GET", "api/user/weeklyReferralUserList")
def referrals(c):
    rows = [r for r in S["referrals"] if r["doctor_id"] == c.doc["id"]]
    return {"status": 1, "msg": "success", "data": [{"id": r["id"], "first_name": r["first_name"], "last_name": r["last_name"],
                                                      "added_on": iso(r["at"]), "is_scheduled": r["is_scheduled"]} for r in rows]}


@route("GET", "lambda/v1/HD_zoneListing", "api/zone/listing")
def zones(c):
    return ok({"list": S["zones"]})


def available_dates(zone):
    if not any(str(z["id"]) == str(zone) for z in S["zones"]):
        return fail("Please choose a zone.")
    out = []
    for i in range(1, 6):
        day = ymd(now() + dt.timedelta(days=i))
        slots = []
        for s in S["visit_slots"]:
            used = sum(1 for v in S["home_visits"] if v["date"] == day and v["time_slot"] == s and str(v["zone"]) == str(zone))
            left = S["visit_slot_capacity"] - used
            slots.append({"count": max(left, 0), "status": int(left > 0), "slot": s})
        out.append({"date": day, "slots": slots})
    return ok({"list": out})


@route("POST", "lambda/v1/HD_availableDates", "api/booking/availableDates")
def available_dates_route(c):
    return available_dates(c.f("zone"))


def schedule_visit(c, b):
    ad = available_dates(b.get("zone"))
    if ad["status"] != 1:
        return ad
    day = next((d for d in ad["data"]["list"] if d["date"] == b.get("date")), None)
    slot = next((s for s in (day or {}).get("slots", []) if s["slot"] == b.get("time_slot")), None)
    if not slot or not slot["status"]:
        return fail("That slot is full. Please choose another.")
    for r in S["referrals"]:
        if str(r["id"]) == str(b.get("user_id")):
            r["is_scheduled"] = "1"
    S["home_visits"].append(dict(b, doctor_id=c.doc["id"]))
    return ok({"date": b["date"], "time_slot": b["time_slot"]}, mobile_msg="Visit scheduled for %s, %s." % (b["date"], b["time_slot"]))


@route("POST", "lambda/v1/HD_addBooking", "api/booking/add")
def schedule_visit_route(c):
    return schedule_visit(c, c.json)


@route("POST", "api/user/hellodocPatientFeedback")
def feedback(c):
    b = c.json
    if not b.get("visit_id"):
        return fail("Visit not found")
    S["feedback"].append(dict(b, doctor_id=c.doc["id"]))
    return ok(mobile_msg="Thank you for your feedback.")


@route("POST", "api/prescription/upload")
def one_click_prescription(c):
    if not c.f("url"):
        return fail("Please attach the prescription.")
    S["leads"].append({"type": "prescription", "size": len(c.f("url")), "doctor_id": c.doc["id"]})
    return ok(mobile_msg="Prescription uploaded.")


# --- healthies, wallet, earnings

@route("GET", "lambda/v1/HD_getCreditHealthies")
def my_healthies(c):
    doc = c.doc
    mine = [t for t in S["ledger"] if t["doctor_id"] == doc["id"]]
    month = now().strftime("%Y-%m")
    first = min([t["at"] for t in mine], default=now())
    return ok({"listDetails": {
        "current_date": ymd(now()), "current_healthies_balance": balance(doc["id"]), "since_date": ymd(first),
        "total_earned_healthies": sum(t["healthies"] for t in mine if t["transaction_type"] == "cr"),
        "total_used_healthies": sum(t["healthies"] for t in mine if t["transaction_type"] == "dr"),
        "month_debits": sum(t["healthies"] for t in mine if t["transaction_type"] == "dr" and t["at"].strftime("%Y-%m") == month),
        "month_credits": sum(t["healthies"] for t in mine if t["transaction_type"] == "cr" and t["at"].strftime("%Y-%m") == month)}})


@route("GET", "lambda/v1/HD_myHealthies")
def club_healthies(c):
    doc = c.doc
    mine = [t for t in S["ledger"] if t["doctor_id"] == doc["id"] and t["transaction_type"] == "cr"]
    q_start = now() - dt.timedelta(days=90)
    cur = sum(t["healthies"] for t in mine if t["at"] >= q_start)
    prev = sum(t["healthies"] for t in mine if q_start - dt.timedelta(days=90) <= t["at"] < q_start)
    business = sum(sum(to_int(x["price"]) for x in r["tests"]) for r in S["test_reports"] if r["doctor_id"] == doc["id"])
    patients = len([p for p in S["patients"] if p["doctor_id"] == doc["id"]])
    return ok({"listDetails": {"myHealthies": {
        "current_club_status": doc["club_status"], "previous_club_status": doc["club_status"], "member_type": "doctor",
        "previous_quarter_healthies": prev, "total_modality_healthies": 0, "current_quarter_healthies": cur,
        "total_healthies": balance(doc["id"]), "description": "Healthies earned this quarter",
        "healthies_description": "1 healthy = N1", "start_date": ymd(q_start), "end_date": ymd(now()),
        "business_healthy": {"businessHealthies": business * S["earning_share_percent"] // 100, "pecent": S["earning_share_percent"],
                             "totalBusiness": str(business)},
        "modality_healthies": [],
        "patient_healthies": {"noOfPatient": str(patients), "healthyCountStop": 10, "healthyStopMultiple": 100,
                              "healthyPlusValue": 50, "healthyPlusMultiple": 1, "totalPatientHealthies": patients * 100}}}})


@route("GET", "lambda/v1/HD_getRangeOfHealthies")
def healthies_ranges(c):
    return ok({"list": S["healthies_ranges"]})


@route("GET", "lambda/v1/HD_getHealthiesByMonth")
def healthies_by_month(c):
    kind = c.q("type") or "dr"
    months = {}
    for t in S["ledger"]:
        if t["doctor_id"] != c.doc["id"]:
            continue
        key = t["at"].strftime("%Y-%m")
        m = months.setdefault(key, {"monthName": str(t["at"].month), "yearMonth": key, "yearName": t["at"].year,
                                    "timestampDateSetting": int(t["at"].replace(day=1, hour=0, minute=0, second=0).timestamp()),
                                    "totalHealthies": 0, "totalCreditHealthies": 0, "totalTransactionCount": 0})
        if t["transaction_type"] == "dr":
            m["totalHealthies"] += t["healthies"]
        else:
            m["totalCreditHealthies"] += t["healthies"]
        if t["transaction_type"] == kind or kind not in ("dr", "cr"):
            m["totalTransactionCount"] += 1
    return ok({"list": [months[k] for k in sorted(months, reverse=True)]})


@route("GET", "lambda/v1/HD_healthiesMonthlyTransaction")
def healthies_month(c):
    y, m, kind = to_int(c.q("year")), to_int(c.q("month")), c.q("transaction_type")
    if not (1 <= m <= 12) or y < 2000:
        return fail("Please choose a month.")
    start = dt.datetime(y, m, 1, tzinfo=dt.timezone.utc)
    end = dt.datetime(y + (m == 12), m % 12 + 1, 1, tzinfo=dt.timezone.utc)
    rows = [t for t in S["ledger"] if t["doctor_id"] == c.doc["id"] and start <= t["at"] < end
            and (kind in ("", None, "all") or t["transaction_type"] == kind)]
    rows.sort(key=lambda t: t["at"], reverse=True)
    return ok({"start_date": ymd(start), "end_date": ymd(end - dt.timedelta(days=1)),
               "list": [{"added_on": iso(t["at"]), "description": t["description"], "healthies": t["healthies"],
                         "mobile": to_int(digits(t.get("mobile") or c.doc["mobile"])), "transaction_type": t["transaction_type"],
                         "type": t["type"]} for t in rows]})


@route("POST", "lambda/v1/HD_healthiesTransaction", "api/healthies/transaction")
def healthies_transaction(c):
    b, doc = c.json, c.doc
    if b.get("transaction_type") != "dr":
        return fail("Only debits can be made from the app.")
    target = None
    if b.get("type", "").lower().startswith("healthies transfer") or (b.get("mobile") and b.get("type") not in ("Healthies Donated", "Patient sponsored")):
        target = doctor_by_mobile(b.get("mobile"))
        if not target:
            return fail("No doctor is registered with %s." % b.get("mobile"))
        if target["id"] == doc["id"]:
            return fail("You can't transfer healthies to yourself.")
    t = debit(doc, b.get("healthies"), b.get("type") or "Debit", b.get("description") or "", b.get("mobile") or "")
    if target:
        ledger_add(target["id"], "cr", t["healthies"], "Healthies received", "From Dr " + full_name(doc), doc["mobile"])
    return ok({"details": tx_details(t, doc)},
              mobile_msg="%d healthies debited. Your balance is %d." % (t["healthies"], balance(doc["id"])))


@route("GET", "lambda/v1/HD_searchDoctorByMobile")
def search_doctor(c):
    d = doctor_by_mobile(c.q("mobile"))
    if not d:
        return {"status": 0, "msg": "not found", "mobile_msg": "No doctor is registered with %s." % c.q("mobile"), "data": None}
    return {"status": 1, "msg": "success", "mobile_msg": "", "data": {"id": d["id"], "mobile": to_int(d["mobile"]),
                                                                      "name": "Dr " + full_name(d),
                                                                      "nameWithMobile": "Dr %s (%s)" % (full_name(d), d["mobile"])}}


@route("GET", "lambda/v1/HD_userWalletBalance", "api/user/walletBalance")
def wallet_balance(c):
    return ok({"balance": str(S["wallet_balance"].get(str(c.doc["id"]), 0))})


@route("GET", "api/user/youthBerryBalance")
def youthberry(c):
    return ok({"balance": str(S["youthberry_balance"].get(str(c.doc["id"]), 0))})


def earnings_rows(doc):
    out = []
    for r in S["test_reports"]:
        if r["doctor_id"] != doc["id"] or r.get("status") == "cancelled":
            continue
        p = patient(r["patient_id"]) or {}
        total = sum(to_int(t["price"]) for t in r["tests"])
        out.append({"at": r["at"], "total": total, "earning": total * S["earning_share_percent"] // 100, "r": r, "p": p})
    return sorted(out, key=lambda x: x["at"], reverse=True)


def weekly_data(doc, rows):
    start = (now() - dt.timedelta(days=now().weekday())).replace(hour=0, minute=0, second=0)
    return {"totalAmount": str(sum(x["earning"] for x in rows)),
            "dataList": [{"visit_id": to_int(x["r"]["visit_id"]), "visit_unique_id": x["r"]["visit_unique_id"],
                          "clientName": "%s %s" % (x["p"].get("first_name", ""), x["p"].get("last_name", "")),
                          "transactionType": x["r"]["type"], "transactionDate": iso(x["at"]), "totalAmount": str(x["total"]),
                          "earningAmount": str(x["earning"]), "mobile": x["p"].get("mobile", "")} for x in rows],
            "listingDates": {"startDate": ymd(start), "endDate": ymd(start + dt.timedelta(days=6))}}


@route("GET", "lambda/v1/HD_weeklyTransactionDetails")
def weekly(c):
    start = (now() - dt.timedelta(days=now().weekday())).replace(hour=0, minute=0, second=0)
    return ok(weekly_data(c.doc, [x for x in earnings_rows(c.doc) if x["at"] >= start]))


@route("GET", "api/user/drTransactionList")
def transactions_paged(c):
    return ok(weekly_data(c.doc, paged(earnings_rows(c.doc), c.q("limit"), c.q("offset"))))


@route("GET", "lambda/v1/HD_drMonthlyEarningList")
def monthly_earnings(c):
    months = {}
    for x in earnings_rows(c.doc):
        key = x["at"].strftime("%Y-%m")
        m = months.setdefault(key, {"patientCount": 0, "timestampDateSetting": int(x["at"].replace(day=1).timestamp()),
                                    "monthName": x["at"].month, "yearName": x["at"].year, "yearMonth": key,
                                    "totalAmount": 0, "earningAmount": 0, "_p": set()})
        m["_p"].add(x["r"]["patient_id"])
        m["totalAmount"] += x["total"]
        m["earningAmount"] += x["earning"]
    rows = []
    for k in sorted(months, reverse=True):
        m = months[k]
        m["patientCount"] = len(m.pop("_p"))
        m["totalAmount"] = str(m["totalAmount"])
        rows.append(m)
    return ok({"toalEarning": str(sum(x["earning"] for x in earnings_rows(c.doc))), "listDetails": rows})


@route("GET", "lambda/v1/HD_drPatientListForMonthlyEarning")
def monthly_earning_details(c):
    y, m = to_int(c.q("year")), to_int(c.q("month"))
    rows = [x for x in earnings_rows(c.doc) if x["at"].year == y and x["at"].month == m]
    return ok({"listDetails": [{"mobile": x["p"].get("mobile", ""), "drName": "Dr " + full_name(c.doc),
                                "patientName": "%s %s" % (x["p"].get("first_name", ""), x["p"].get("last_name", "")),
                                "gender": x["p"].get("gender", ""), "transactionType": x["r"]["type"],
                                "transactionDate": iso(x["at"]), "visit_id": to_int(x["r"]["visit_id"]),
                                "visit_unique_id": x["r"]["visit_unique_id"], "totalAmount": str(x["total"]),
                                "earningAmount": str(x["earning"])} for x in paged(rows, c.q("limit"), c.q("offset"))]})


@route("GET", "lambda/v1/HD_userMembership")
def membership(c):
    return ok(S["membership"])


# --- bank details (Paystack through the backend)

@route("GET", "lambda/v1/HD_paystackBankDetails")
def bank_details(c):
    acc = S["bank_accounts"].get(str(c.doc["id"]))
    bank = next((b for b in S["banks"] if acc and b["code"] == acc["bank_code"]), None)
    return ok({"bankData": S["banks"], "accountData": {"docBankName": acc["account_name"] if acc else "",
                                                       "bankCode": acc["bank_code"] if acc else "",
                                                       "accountNo": acc["account_number"] if acc else "",
                                                       "bankName": bank["name"] if bank else "", "doctor_id": str(c.doc["id"])}})


def account_holder(number, code):
    if not re.fullmatch(r"\d{10}", number or "") or not any(b["code"] == code for b in S["banks"]):
        return None
    return S["bank_holders"].get(number)


@route("GET", "lambda/v1/HD_getPaystackAccountName")
def bank_account_name(c):
    name = account_holder(c.q("account_number"), c.q("bank_code"))
    if not name:
        return fail("Could not resolve the account name. Please check the account number and bank.")
    return ok({"data": {"account_number": c.q("account_number"), "account_name": name}})


@route("POST", "lambda/v1/HD_paystackAddBankDetails")
def bank_update(c):
    b = c.json
    name = account_holder(b.get("account_number"), b.get("bank_code"))
    if not name:
        return fail("Could not resolve the account name. Please check the account number and bank.")
    S["bank_accounts"][str(c.doc["id"])] = {"bank_code": b["bank_code"], "account_number": b["account_number"], "account_name": name}
    return ok({"success": "true", "msg": "Bank details saved for %s." % name}, mobile_msg="Bank details saved for %s." % name)


# --- directory and profiles

@route("GET", "lambda/v1/HD_searchDoctor")
def directory(c):
    q = c.q("q").lower()
    rows = [d for d in S["doctors"] if not q or q in (full_name(d) + " " + d["speciality"] + " " + d["mobile"]).lower()]
    return ok({"list": [{"id": d["id"], "mobile": d["mobile"], "photo": d["photo"], "club_status": d["club_status"],
                         "name": full_name(d), "speciality": d["speciality"]}
                        for d in paged(rows, c.q("limit"), c.q("page"))]})


@route("GET", "lambda/v1/HD_getDrProfileById")
def doc_profile_route(c):
    d = doctor_by_id(c.q("id"))
    if not d:
        return fail("Doctor not found")
    return ok({"userdata": doc_profile(d)})


@route("GET", "lambda/v1/HD_doctorSpeciality")
def specialities(c):
    return ok({"listdetails": [{"id": i + 1, "name": n, "speciality": n} for i, n in enumerate(S["specialities"])]})


@route("GET", "lambda/v1/HD_emergencyContactList", "api/emergencyContact/list")
def support(c):
    return ok({"emergencyContacts": [dict(e, addedOn=ymd(START)) for e in S["emergency_contacts"]]})


# --- reference books

@route("GET", "lambda/v1/HD_getReferenceBooks")
def books(c):
    rows = sorted(S["books"], key=lambda b: b["at"], reverse=True)
    return ok({"books": [ref_book(b) for b in paged(rows, c.q("limit"), c.q("page"))]})


@route("GET", "lambda/v1/HD_getLatestViewedDr")
def book_viewers(c):
    b = next((x for x in S["books"] if str(x["id"]) == c.q("reference_book_id")), None)
    if not b:
        return fail("Book not found")
    rows = [doctor_by_id(i) for i in reversed(b["viewers"])]
    return ok([{"name": full_name(d), "user_id": d["id"], "degree": d["degree"], "photo": d["photo"],
                "speciality": d["speciality"]} for d in rows if d])


@route("POST", "lambda/v1/HD_addReferenceBookViewCount")
def book_viewed(c):
    b = next((x for x in S["books"] if str(x["id"]) == str(c.json.get("reference_book_id"))), None)
    if not b:
        return fail("Book not found")
    if c.doc["id"] in b["viewers"]:
        b["viewers"].remove(c.doc["id"])
    b["viewers"].append(c.doc["id"])
    return ok(str(len(b["viewers"])))


@route("POST", "lambda/v1/HD_reportReferenceBook")
def book_report(c):
    b = next((x for x in S["books"] if str(x["id"]) == str(c.json.get("reference_book_id"))), None)
    if not b:
        return fail("Book not found")
    b["reports"].append({"doctor_id": c.doc["id"], "report_status": c.json.get("report_status", "")})
    return ok(mobile_msg="Thank you. We will review this book.")


@route("POST", "lambda/v1/HD_addReferenceBook")
def book_upload(c):
    b = c.json
    for k in ("title", "book_url"):
        if not str(b.get(k) or "").strip():
            return fail("Please add the book's %s." % k.replace("_", " "))
    S["books"].append({"id": new_id(), "title": b["title"], "author": b.get("uploaded_by") or "Dr " + full_name(c.doc),
                       "description": b.get("description", ""), "image_url": b.get("image_url", ""), "book_url": b["book_url"],
                       "uploaded_by": full_name(c.doc), "at": now(), "viewers": [], "reports": []})
    return ok(mobile_msg="Your book has been uploaded.")


# --- news, obituaries, notifications

@route("GET", "lambda/v1/HD_getNewsList")
def news(c):
    rows = sorted(S["news"], key=lambda n: n["at"], reverse=True)
    return ok({"all_news": [{"id": n["id"], "title": n["title"], "source_link": n["source_link"], "description": n["description"],
                             "images": n["images"], "user_id": n["user_id"], "dislike": "0", "like_count": n.get("like_count", "0"),
                             "added_by": n["added_by"], "added_on": iso(n["at"]),
                             "is_delete": int(n["user_id"] == str(c.doc["id"]))} for n in rows]})


@route("GET", "lambda/v1/HD_getNewsFeed")
def news_feed(c):
    url = c.q("url").strip()
    parts = urlsplit(url)
    if parts.scheme not in ("http", "https") or not parts.netloc:
        return fail("Please paste a valid link.")
    slug = [p for p in parts.path.split("/") if p]
    title = re.sub(r"[-_]+", " ", os.path.splitext(slug[-1])[0]).strip().capitalize() if slug else parts.netloc
    return ok({"title": title, "description": "Shared from %s" % parts.netloc,
               "image": "{stub}/files/news-%s.png" % hashlib.md5(url.encode()).hexdigest()[:8]})


@route("POST", "lambda/v1/HD_addNews")
def add_news(c):
    b = c.json
    for k in ("title", "description"):
        if not str(b.get(k) or "").strip():
            return fail("Please add the news %s." % k)
    S["news"].append({"id": str(new_id()), "title": b["title"], "description": b["description"], "source_link": b.get("source_link", ""),
                      "images": b.get("image", ""), "user_id": str(c.doc["id"]), "added_by": "Dr " + full_name(c.doc), "at": now(),
                      "like_count": "0"})
    return ok(mobile_msg="Your news has been posted.")


@route("GET", "lambda/v1/HD_deleteNews")
def delete_news(c):
    n = next((x for x in S["news"] if x["id"] == c.q("news_id")), None)
    if not n:
        return fail("News not found")
    if n["user_id"] != str(c.doc["id"]):
        return fail("You can only delete your own news.")
    S["news"].remove(n)
    return ok(mobile_msg="News deleted.")


@route("GET", "lambda/v1/HD_obituaryLists")
def obituaries(c):
    return ok({"obituary_list": [obituary(o) for o in sorted(S["obituaries"], key=lambda o: o["at"], reverse=True)]})


@route("GET", "lambda/v1/HD_obituryDetails")
def obituary_detail(c):
    o = next((x for x in S["obituaries"] if str(x["id"]) == c.q("id")), None)
    if not o:
        return fail("Not found")
    return ok({"detail": obituary(o)})


def my_notifications(doc):
    return sorted([n for n in S["notifications"] if n["doctor_id"] == doc["id"]], key=lambda n: n["at"], reverse=True)


@route("GET", "lambda/v1/HD_notificationList")
def notifications(c):
    rows = []
    for n in paged(my_notifications(c.doc), c.q("limit"), c.q("page")):
        case = next((x for x in S["cases"] if n["type"] == "case" and str(x["id"]) == str(n["element_id"])), None)
        rows.append({"id": n["id"], "type": n["type"], "title": n["title"], "content": n["content"], "url": n["url"],
                     "element_id": n["element_id"], "is_read": n["is_read"], "added_on": iso(n["at"]),
                     "cod_id": str(case["id"]) if case else "", "channel_id": case["channel_id"] if case else "",
                     "is_subscribed": "0", "conversation_count": case["conversation_count"] if case else "0"})
    return ok({"list": rows})


@route("GET", "lambda/v1/HD_unreadNotificationCount")
def notification_count(c):
    return ok({"count": sum(1 for n in my_notifications(c.doc) if n["is_read"] == "0")})


@route("PUT", "lambda/v1/HD_updateNotification")
def notification_update(c):
    b = c.json
    mine = my_notifications(c.doc)
    if str(b.get("read_all", "0")) == "1":
        for n in mine:
            n["is_read"] = "1"
        return ok({"count": 0}, mobile_msg="All notifications marked as read.")
    n = next((x for x in mine if str(x["id"]) == str(b.get("notification_id"))), None)
    if not n:
        return fail("Notification not found")
    n["is_read"] = "1"
    return ok({"count": sum(1 for x in mine if x["is_read"] == "0")}, mobile_msg="Marked as read.")


# --- spa

@route("GET", "lambda/v1/HD_getSpaCategoryListing")
def spa_categories(c):
    parent = c.q("category_id") or "0"
    rows = [x for x in S["spa_categories"] if x["parent_id"] == parent]
    return ok({"list": [{"category_name": x["category_name"], "category_id": x["category_id"], "description": x["description"],
                         "has_subcategories": "1" if any(y["parent_id"] == x["category_id"] for y in S["spa_categories"]) else "0"}
                        for x in rows]})


@route("GET", "lambda/v1/HD_getSpaProductListing")
def spa_products(c):
    return ok({"list": [{k: p[k] for k in ("title", "product_id", "amount", "description")}
                        for p in S["spa_products"] if p["category_id"] == c.q("category_id")]})


@route("POST", "lambda/v1/HD_submitSpaBooking")
def spa_booking(c):
    p = next((x for x in S["spa_products"] if x["product_id"] == str(c.json.get("product_id"))), None)
    if not p:
        return fail("Service not found")
    t = debit(c.doc, p["amount"], "Spa booking", p["title"])
    S["spa_bookings"].append({"product_id": p["product_id"], "doctor_id": c.doc["id"], "tx": t["id"]})
    return ok({"booking_id": t["id"]}, mobile_msg="%s booked. %s healthies deducted; your balance is %d."
              % (p["title"], p["amount"], balance(c.doc["id"])))


# --- oncology

@route("GET", "lambda/v1/HD_onchoDashboard")
def onco_dashboard(c):
    o = S["onco"]
    return ok({"banner": o["banner"], "welcome_message": o["welcome_message"], "options": o["options"]})


@route("GET", "lambda/v1/HD_countryListWithCurrency")
def onco_currency(c):
    return ok({"total_record": str(len(S["onco"]["currencies"])), "lists": [dict(x, isSelected=False) for x in S["onco"]["currencies"]]})


@route("GET", "lambda/v1/HD_oncoMedicineTypes")
def onco_types(c):
    kind = c.q("type")
    rows = []
    for cat in S["onco"]["medicine_categories"]:
        if kind and kind not in ("all", cat["category_type"]):
            continue
        items = [dict(i, image="{stub}/files/onco-%s-%s.png" % (cat["category_type"], i["id"])) for i in cat["items"]]
        rows.append({"category_title": cat["category_title"], "category_type": cat["category_type"],
                     "category_total_count": str(len(items)), "category_list": paged(items, c.q("limit"), c.q("page"))})
    return ok({"list": rows})


@route("GET", "lambda/v1/HD_oncoBrandList")
def onco_search(c):
    st, sv, glob = c.q("search_type"), c.q("search_value").lower(), c.q("global_search").lower()
    rows = S["onco"]["brands"]
    if st == "molecule" and sv:
        rows = [b for b in rows if sv in b["molecule_ids"].split(",") or sv in b["molecules"].lower()]
    elif st == "company" and sv:
        rows = [b for b in rows if sv == b["company_id"] or sv in b["company"].lower()]
    if glob:
        rows = [b for b in rows if glob in (b["name"] + b["molecules"] + b["company"]).lower()]
    return ok({"list": [{k: b[k] for k in ("image", "company", "molecule_ids", "molecules", "healthies", "price", "content",
                                           "form", "brand", "company_id", "id", "name")} for b in paged(rows, c.q("limit"), c.q("page"))]})


@route("GET", "lambda/v1/HD_oncoBrandDetails")
def onco_details(c):
    b = next((x for x in S["onco"]["brands"] if x["id"] == c.q("id")), None)
    if not b:
        return fail("Medicine not found")
    similar = [medicine(x, c.q("currency_id")) for x in S["onco"]["brands"] if x["molecule_ids"] == b["molecule_ids"] and x["id"] != b["id"]]
    return ok({"detail": medicine(b, c.q("currency_id")), "similar_product": similar})


@route("POST", "lambda/v1/HD_oncoLeadAdd")
def onco_lead(c):
    b = c.json
    for k in ("first_name", "last_name", "contact_no", "tests"):
        if not str(b.get(k) or "").strip():
            return fail("Please enter the patient's %s." % k.replace("_", " "))
    S["onco_leads"].append(dict(b, doctor_id=c.doc["id"]))
    return ok({"banner": S["onco"]["banner"]}, mobile_msg="Request received. Our oncology team will call %s." % b["contact_no"])


# --- QuickTeller through the backend

@route("POST", "lambda/v1/HD_quicktellerRecharge")
def qt_recharge(c):
    b = c.json
    item = next((p for p in S["quickteller"]["paymentitems"] if p["paymentCode"] == str(b.get("paymentCode"))), None)
    if not item:
        return fail("Unknown payment item")
    if not str(b.get("customerId") or "").strip():
        return fail("Customer id is required")
    kobo = to_int(b.get("amount"))
    if item["amount"] != "0" and kobo != to_int(item["amount"]):
        return fail("The amount for %s is fixed at N%d." % (item["paymentitemname"], to_int(item["amount"]) // 100))
    t = debit(c.doc, kobo // 100, b.get("type") or "Recharge", b["customerId"], b["customerId"])
    ref = "QT%d" % new_id()
    S["quickteller_tx"].append({"ref": ref, "paymentCode": item["paymentCode"], "customerId": b["customerId"], "amount": kobo,
                                "doctor_id": c.doc["id"], "tx": t["id"]})
    return ok({"details": tx_details(t, c.doc)}, mobile_msg="Payment of N%d to %s was successful (ref %s)." % (kobo // 100, b["customerId"], ref))


@route("POST", "api/healthies/initiate-transaction")
def hx_initiate(c):
    b = c.json
    amount = to_int(b.get("amount")) // 100
    if amount <= 0 or amount > balance(c.doc["id"]):
        return {"status": 0, "mobile_msg": "You do not have enough healthies.", "data": None}
    tid = "HX%d" % new_id()
    S["initiated_tx"][tid] = {"doctor_id": c.doc["id"], "amount": amount, "ref": b.get("requestReference"), "type": b.get("type"),
                              "customerId": b.get("customerId"), "done": False}
    return {"status": 1, "mobile_msg": "Transaction started", "data": {"transaction_id": tid}}


@route("POST", "api/healthies/complete-transaction")
def hx_complete(c):
    b = c.json
    tx = S["initiated_tx"].get(b.get("transactionId"))
    if not tx or tx["doctor_id"] != c.doc["id"]:
        return {"status": 0, "mobile_msg": "Transaction not found", "msg": "not found", "data": None}
    if tx["done"]:
        return {"status": 0, "mobile_msg": "This transaction is already complete.", "msg": "done", "data": None}
    tx["done"] = True
    if b.get("transactionStatus") != "success":
        return {"status": 1, "mobile_msg": "The payment failed; no healthies were deducted.", "msg": "failed", "data": None}
    t = debit(c.doc, tx["amount"], tx["type"] or "Bill payment", tx["customerId"] or "", tx["customerId"] or "")
    return {"status": 1, "mobile_msg": "Payment successful. %d healthies deducted." % t["healthies"], "msg": "success",
            "data": {"details": tx_details(t, c.doc)}}


@route("POST", "api/healthies/quickteller_fail")
def hx_fail(c):
    S["failed_tx"].append(dict(c.json, doctor_id=c.doc["id"]))
    return ok(mobile_msg="The failed payment has been recorded.")


# ---------------------------------------------------------------- QuickTeller (Interswitch) direct

def qt_auth(c):
    auth = c.headers.get("Authorization", "")
    if not auth.startswith("InterswitchAuth ") or not c.headers.get("Signature") or not c.headers.get("Timestamp"):
        raise Reply(401, {"error": {"code": "E01", "message": "Missing or invalid authorization"}})


@route("GET", "quickteller/quickteller/billers", auth=False)
def qt_all_billers(c):
    qt_auth(c)
    return {"billers": [dict(biller(b), paydirectInstitutionId="0") for b in S["quickteller"]["billers"]]}


@route("GET", "quickteller/categorys/*", auth=False)
def qt_category_billers(c):
    qt_auth(c)
    m = re.fullmatch(r"(\d+)/billers", c.path_rest)
    if not m:
        raise Reply(404, {"error": {"code": "E404", "message": "Not found"}})
    return {"billers": [biller(b) for b in S["quickteller"]["billers"] if b["categoryid"] == m.group(1)]}


@route("GET", "quickteller/billers/*", auth=False)
def qt_payment_items(c):
    qt_auth(c)
    m = re.fullmatch(r"(\w+)/paymentitems", c.path_rest)
    if not m:
        raise Reply(404, {"error": {"code": "E404", "message": "Not found"}})
    return {"paymentitems": [payment_item(p) for p in S["quickteller"]["paymentitems"] if p["billerid"] == m.group(1)]}


@route("POST", "quickteller/customers/validations", auth=False)
def qt_validate(c):
    qt_auth(c)
    out = []
    for cu in c.json.get("Customers", c.json.get("customers", [])) or []:
        item = next((p for p in S["quickteller"]["paymentitems"] if p["paymentCode"] == str(cu.get("paymentCode"))), None)
        cid = str(cu.get("customerId") or "")
        good = item is not None and len(digits(cid)) >= 6
        out.append({"paymentCode": cu.get("paymentCode"), "customerId": cid,
                    "responseCode": "90000" if good else "90009",
                    "fullName": ("Customer %s" % cid[-4:]) if good else "", "amount": to_int(item["amount"]) if item else 0,
                    "amountType": 0, "amountTypeDescription": "None"})
    return {"Customers": out}


@route("POST", "quickteller/payments/advices", auth=False)
def qt_advice(c):
    qt_auth(c)
    b = c.json
    item = next((p for p in S["quickteller"]["paymentitems"] if p["paymentCode"] == str(b.get("paymentCode"))), None)
    if not item:
        raise Reply(400, {"error": {"code": "70008", "message": "Invalid payment code"},
                          "errors": [{"code": "70008", "message": "Invalid payment code"}]})
    if not str(b.get("customerId") or "").strip() or to_int(b.get("amount")) <= 0:
        raise Reply(400, {"error": {"code": "70010", "message": "Invalid customer or amount"},
                          "errors": [{"code": "70010", "message": "Invalid customer or amount"}]})
    ref = "%s|%d" % (b.get("requestReference") or "REF", new_id())
    S["quickteller_tx"].append({"ref": ref, "paymentCode": item["paymentCode"], "customerId": b["customerId"],
                                "amount": to_int(b["amount"]), "direct": True})
    return {"transactionRef": ref, "responseCode": "90000", "responseMessage": "Transaction successful"}


# ---------------------------------------------------------------- CheckMobi

def cm_auth(c):
    if not c.headers.get("Authorization"):
        raise Reply(401, {"code": 1, "error": "Invalid API key"})


@route("POST", "checkmobi/v1/validation/request", auth=False)
def cm_request(c):
    cm_auth(c)
    b = c.json
    num = digits(b.get("number"))
    if len(num) < 9:
        raise Reply(400, {"code": 2, "error": "Invalid phone number"})
    if b.get("type") not in ("cli", "reverse_cli", "sms", "ivr"):
        raise Reply(400, {"code": 3, "error": "Invalid validation type"})
    rid = uuid.uuid4().hex[:24]
    dial = "%s%04d" % (S["checkmobi"]["dialing_prefix"], new_id() % 10000)
    S["cm_requests"][rid] = {"number": num, "dialing_number": dial, "validated": False, "at": time.time()}
    log("CheckMobi: %s must ring %s (request %s); POST /checkmobi/v1/_missed-call {\"from\":..., \"to\":...} stands in for the call"
        % (num, dial, rid))
    cc = 234 if num.startswith("234") or len(num) == 10 else 0
    return {"id": rid, "type": b["type"], "dialing_number": dial,
            "validation_info": {"country_code": cc, "country_iso_code": "NG" if cc else "", "carrier": "",
                                "is_mobile": True, "e164_format": "+" + (num if num.startswith("234") else "234" + num.lstrip("0")),
                                "formatting": num}}


@route("GET", "checkmobi/v1/validation/status/*", auth=False)
def cm_status(c):
    cm_auth(c)
    v = S["cm_requests"].get(c.path_rest)
    if not v:
        raise Reply(404, {"code": 4, "error": "Validation request not found"})
    return {"number": "+" + v["number"], "validated": v["validated"],
            "validation_date": int(v.get("validated_at", 0)), "charged_amount": 0.0}


@route("POST", "checkmobi/v1/_missed-call", auth=False)
def cm_missed_call(c):
    """Stands in for the phone network: the user's phone rang the dialing number."""
    b = c.json
    for v in S["cm_requests"].values():
        if v["dialing_number"] == b.get("to") and same_mobile(v["number"], b.get("from")):
            v["validated"], v["validated_at"] = True, time.time()
            return {"validated": True}
    raise Reply(404, {"validated": False, "error": "No open validation for that call"})


# ---------------------------------------------------------------- Twilio access tokens

def b64u(b):
    return base64.urlsafe_b64encode(b).rstrip(b"=").decode()


def twilio_token(identity, grants):
    if not identity:
        raise Reply(400, "identity is required", "text/plain")
    tw = S["twilio"]
    t = int(time.time())
    head = {"typ": "JWT", "alg": "HS256", "cty": "twilio-fpa;v=1"}
    body = {"jti": "%s-%d" % (tw["api_key"], t), "iss": tw["api_key"], "sub": tw["account_sid"], "iat": t,
            "exp": t + tw["ttl_seconds"], "grants": dict(grants, identity=identity)}
    msg = b64u(json.dumps(head).encode()) + "." + b64u(json.dumps(body).encode())
    return msg + "." + b64u(hmac.new(SECRET, msg.encode(), hashlib.sha256).digest())


@route("GET", "twilio/voice/accessToken", auth=False)
def twilio_voice(c):
    tok = twilio_token(c.q("identity"), {"voice": {"incoming": {"allow": True}, "outgoing": {"application_sid": "AP-stub"}}})
    raise Reply(200, tok, "text/plain")


@route("GET", "twilio/video/", "twilio/video", auth=False)
def twilio_video(c):
    raise Reply(200, twilio_token(c.q("identity"), {"video": {}}), "text/plain")


# ---------------------------------------------------------------- api.ai query

@route("POST", "apiai/query", auth=False)
def apiai_query(c):
    auth = c.headers.get("Authorization", "")
    sid = c.q("sessionId") or c.json.get("sessionId") or uuid.uuid4().hex
    if not auth.startswith("Bearer ") or len(auth) <= 7:
        raise Reply(401, {"id": uuid.uuid4().hex, "timestamp": iso(now()), "status": {"code": 401, "errorType": "unauthorized",
                                                                                      "errorDetails": "Authorization failed"}})
    q = c.json.get("query") or [""]
    text = (q[0] if isinstance(q, list) else str(q)).strip()
    words = set(re.findall(r"[a-z]+", text.lower()))
    bot = S["chatbot"]
    intent = next((i for i in bot["intents"] if words & set(i["keywords"])), None) or bot["fallback"]
    speech = list(intent["speech"])
    messages = [{"type": 0, "speech": speech}]
    if intent.get("talktoagent"):
        messages.append({"type": 4, "payload": {"talktoagent": True}})
    elif intent.get("options"):
        messages.append({"type": 4, "payload": {"data": intent["options"]}})
    return {"id": uuid.uuid4().hex, "timestamp": iso(now()), "lang": c.json.get("lang", "en"), "sessionId": sid,
            "result": {"source": "agent", "resolvedQuery": text, "action": "input.unknown" if intent is bot["fallback"] else "faq",
                       "actionIncomplete": False, "parameters": {}, "contexts": [],
                       "metadata": {"intentName": "fallback" if intent is bot["fallback"] else intent["keywords"][0]},
                       "fulfillment": {"speech": speech[0], "messages": messages}, "score": 1.0 if intent is not bot["fallback"] else 0.0},
            "status": {"code": 200, "errorType": "success"}}


# ---------------------------------------------------------------- AWS: Cognito identity and S3

def cognito(c):
    target = c.headers.get("X-Amz-Target", "")
    b = c.json
    if target.endswith(".GetId"):
        pool = str(b.get("IdentityPoolId", ""))
        if not pool.startswith(S["aws"]["identity_pool_prefix"]):
            raise Reply(400, {"__type": "ResourceNotFoundException", "message": "IdentityPool '%s' not found." % pool},
                        "application/x-amz-json-1.1")
        iid = "%s%s" % (S["aws"]["identity_pool_prefix"], uuid.uuid4())
        S["cognito"]["identities"][iid] = pool
        return {"IdentityId": iid}
    if target.endswith(".GetCredentialsForIdentity"):
        iid = b.get("IdentityId")
        if iid not in S["cognito"]["identities"]:
            raise Reply(400, {"__type": "ResourceNotFoundException", "message": "Identity '%s' not found." % iid},
                        "application/x-amz-json-1.1")
        key = "ASIA" + uuid.uuid4().hex[:16].upper()
        secret = b64u(os.urandom(30))
        exp = int(time.time()) + 3600
        S["cognito"]["keys"][key] = {"identity": iid, "secret": secret, "exp": exp}
        return {"IdentityId": iid, "Credentials": {"AccessKeyId": key, "SecretKey": secret,
                                                   "SessionToken": b64u(os.urandom(48)), "Expiration": exp}}
    raise Reply(400, {"__type": "UnknownOperationException", "message": "Unknown operation %s" % target},
                "application/x-amz-json-1.1")


def s3_error(code, msg, status):
    body = ('<?xml version="1.0" encoding="UTF-8"?><Error><Code>%s</Code><Message>%s</Message>'
            '<RequestId>%s</RequestId></Error>' % (code, msg, uuid.uuid4().hex[:16]))
    raise Reply(status, body, "application/xml")


def aws_chunked(raw):
    out, i = bytearray(), 0
    while i < len(raw):
        j = raw.index(b"\r\n", i)
        size = int(raw[i:j].split(b";")[0], 16)
        i = j + 2
        if size == 0:
            break
        out += raw[i:i + size]
        i += size + 2
    return bytes(out)


def s3(c):
    key = unquote(c.path_rest)
    if c.method in ("GET", "HEAD"):
        obj = S["s3"].get(key)
        if not obj:
            s3_error("NoSuchKey", "The specified key does not exist.", 404)
        raise Reply(200, obj["body"], obj["ctype"], {"ETag": '"%s"' % obj["etag"]})
    if c.method not in ("PUT", "POST", "DELETE"):
        s3_error("MethodNotAllowed", "The specified method is not allowed against this resource.", 405)
    m = re.search(r"Credential=([^/]+)/", c.headers.get("Authorization", ""))
    cred = S["cognito"]["keys"].get(m.group(1)) if m else None
    if not cred or cred["exp"] < time.time():
        s3_error("InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.", 403)
    key = key.strip("/")
    if "/" not in key:
        s3_error("InvalidRequest", "An object key is required.", 400)
    bucket, name = key.split("/", 1)
    body = c.body
    if "aws-chunked" in c.headers.get("Content-Encoding", "") or \
            c.headers.get("x-amz-content-sha256", "").startswith("STREAMING-"):
        body = aws_chunked(body)
    uploads = S.setdefault("s3_multipart", {})
    upload_id = c.q("uploadId")
    if c.method == "POST" and "uploads" in c.query:          # InitiateMultipartUpload
        uid = uuid.uuid4().hex
        uploads[uid] = {"key": key, "parts": {}, "ctype": c.headers.get("Content-Type") or "application/octet-stream"}
        raise Reply(200, "<InitiateMultipartUploadResult><Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId>"
                    "</InitiateMultipartUploadResult>" % (bucket, name, uid), "application/xml")
    if upload_id:
        up = uploads.get(upload_id)
        if not up or up["key"] != key:
            s3_error("NoSuchUpload", "The specified upload does not exist.", 404)
        if c.method == "PUT":                                   # UploadPart
            etag = hashlib.md5(body).hexdigest()
            up["parts"][to_int(c.q("partNumber"))] = (body, etag)
            raise Reply(200, b"", "application/xml", {"ETag": '"%s"' % etag})
        if c.method == "DELETE":                                # AbortMultipartUpload
            uploads.pop(upload_id)
            raise Reply(204, b"", "application/xml")
        nums = sorted(up["parts"])                              # CompleteMultipartUpload
        data = b"".join(up["parts"][n][0] for n in nums)
        etag = "%s-%d" % (hashlib.md5(b"".join(bytes.fromhex(up["parts"][n][1]) for n in nums)).hexdigest(), len(nums))
        S["s3"][key] = {"body": data, "ctype": up["ctype"], "etag": etag}
        uploads.pop(upload_id)
        log("S3 multipart %s (%d bytes)" % (key, len(data)))
        raise Reply(200, "<CompleteMultipartUploadResult><Location>{stub}/s3/%s</Location><Bucket>%s</Bucket><Key>%s</Key>"
                    "<ETag>&quot;%s&quot;</ETag></CompleteMultipartUploadResult>" % (key, bucket, name, etag), "application/xml")
    if c.method != "PUT":
        s3_error("MethodNotAllowed", "The specified method is not allowed against this resource.", 405)
    etag = hashlib.md5(body).hexdigest()                        # PutObject
    S["s3"][key] = {"body": body, "ctype": c.headers.get("Content-Type") or "application/octet-stream", "etag": etag}
    log("S3 PUT %s (%d bytes)" % (key, len(body)))
    raise Reply(200, b"", "application/xml", {"ETag": '"%s"' % etag})

# ---------------------------------------------------------------- HTTP plumbing


class Ctx:
    def __init__(self, h, method, path, query, body):
        self.h, self.method, self.path, self.query, self.body = h, method, path, query, body
        self.headers = h.headers
        self.path_rest = ""
        self.token, self.doc = None, None
        ctype = h.headers.get("Content-Type", "")
        self.json, self.form = {}, {}
        if body and "json" in ctype:
            try:
                v = json.loads(body.decode("utf-8"))
                self.json = v if isinstance(v, dict) else {}
            except ValueError:
                pass
        if body and "x-www-form-urlencoded" in ctype:
            self.form = parse_qs(body.decode("utf-8"), keep_blank_values=True)

    def q(self, k):
        return (self.query.get(k) or [""])[0]

    def f(self, k):
        return (self.form.get(k) or [""])[0]


def find_route(method, path):
    hit = ROUTES.get((method, path))
    if hit:
        return hit + ("",)
    for (m, p), v in ROUTES.items():
        if m == method and p.endswith("*") and path.startswith(p[:-1]):
            return v + (path[len(p) - 1:],)
    return None


def webview_page(path):
    title = path.replace("/", " ").replace("-", " ").strip().title() or "Page"
    return ("<!doctype html><html><head><meta charset='utf-8'><title>%s</title></head>"
            "<body><h1>%s</h1><p>Served by the local stand-in backend.</p></body></html>" % (title, title)).encode()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "DocStub/1.0"

    def log_message(self, fmt, *args):
        log("%s %s" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype="application/json", headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            base = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
            body = body.replace("{stub}", base).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype + ("; charset=utf-8" if ctype.startswith(("application/json", "text/")) else ""))
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def handle_any(self):
        parts = urlsplit(self.path)
        path = parts.path.lstrip("/")
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        c = Ctx(self, self.command, path, parse_qs(parts.query, keep_blank_values=True), body)
        try:
            with LOCK:
                if path == "_stub/reset" and self.command == "POST":
                    load_state(self.server.seed_path)
                    return self.send(200, {"reset": True})
                if path == "_stub/app_version" and self.command == "POST":  # a new release is published
                    S["app_version"].update(json.loads(body or b"{}"))
                    return self.send(200, S["app_version"])
                if path == "_stub/consultations" and self.command == "POST":  # patients book from their own app
                    booked = json.loads(body)
                    for a in booked:
                        date_consultation(a, now())
                    S["consultations"].extend(booked)
                    return self.send(200, {"booked": len(booked)})
                if path.startswith("_stub/state/") and self.command == "GET":
                    return self.send(200, json.dumps(S.get(path[len("_stub/state/"):]), default=str))
                if path.startswith("cognito"):
                    return self.send(200, cognito(c), "application/x-amz-json-1.1")
                if path.startswith("s3/"):
                    c.path_rest = path[3:]
                    return s3(c)
                if path.startswith("files/") and self.command in ("GET", "HEAD"):
                    data, ctype = file_for(path[6:])
                    return self.send(200, data, ctype)
                if path == "downloads/Health-Packages.pdf" and self.command in ("GET", "HEAD"):
                    lines = ["Health check plans"] + ["%s: N%d (was N%d)" % (p["name"], p["discounted_rate"], p["rate"])
                                                      for p in S["health_packages"]]
                    return self.send(200, pdf(lines), "application/pdf")
                if path.startswith("webview/") and self.command in ("GET", "HEAD"):
                    return self.send(200, webview_page(path[8:]), "text/html")
                hit = find_route(self.command, path)
                if not hit:
                    return self.send(404, {"status": 0, "msg": "not found", "mobile_msg": "Not found: %s %s" % (self.command, path)})
                fn, auth, rest = hit
                c.path_rest = rest
                if auth:
                    c.token = self.headers.get("token", "")
                    did = S["sessions"].get(c.token)
                    if did is None:
                        return self.send(401, AUTH_FAIL)
                    c.doc = doctor_by_id(did)
                return self.send(200, fn(c))
        except Reply as r:
            return self.send(r.code, r.body, r.ctype, r.headers)
        except Exception as e:  # a fault in the stub itself
            import traceback
            traceback.print_exc()
            return self.send(500, {"status": 0, "msg": "stub error", "mobile_msg": "Server error: %s" % e})

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8088, help="0 picks a free port")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    a = ap.parse_args()
    load_state(a.seed)
    srv = ThreadingHTTPServer((a.host, a.port), Handler)
    srv.daemon_threads = True
    srv.seed_path = a.seed
    print("PORT %d" % srv.server_port, flush=True)
    log("stub backend on http://%s:%d (start the app with -Ddoc.stub.url=http://%s:%d)" % (a.host, srv.server_port, a.host, srv.server_port))
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
