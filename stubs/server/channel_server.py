#!/usr/bin/env python3
"""Small working replacement for the game's channel server, on this machine's loopback.

Every request is a form POST whose field "data" holds the request's fields as JSON; every answer
is {"code":200,"msg":"","data":{...}}, or another code with a msg on refusal.

  uc/getAccountId  sid -> accountId derived from the sid; an empty sid is refused
  uc/productSign   amount, cpOrderId, accountId, ext -> sign: MD5 over the sorted fields and the
                   server's key; a missing amount, cpOrderId or accountId is refused
  update/check     -> the version, APK url and update type that the server was started with
  update/report    step, version -> kept; GET /update/reports lists what was kept

python3 stubs/server/channel_server.py [--port 18080] [--key K] [--version V --apk URL [--type T]]
"""
import argparse
import hashlib
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

REQUIRED_SIGN_FIELDS = ("amount", "cpOrderId", "accountId")


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


class ChannelServer(ThreadingHTTPServer):
    def __init__(self, port, key, version, apk, update_type):
        super().__init__(("127.0.0.1", port), Handler)
        self.key, self.version, self.apk, self.update_type = key, version, apk, update_type
        self.reports = []

    def get_account_id(self, fields):
        sid = str(fields.get("sid") or "")
        if not sid:
            return 201, "sid is empty", None
        return 200, "", {"accountId": "uc" + md5(sid)[:16]}

    def product_sign(self, fields):
        missing = [name for name in REQUIRED_SIGN_FIELDS if not str(fields.get(name) or "")]
        if missing:
            return 201, "missing " + ", ".join(missing), None
        text = "&".join("%s=%s" % (k, fields[k]) for k in sorted(fields)) + self.key
        return 200, "", {"sign": md5(text)}

    def update_check(self, fields):
        if not self.version:
            return 200, "", {}
        return 200, "", {"version": self.version, "url": self.apk, "updateType": self.update_type}

    def update_report(self, fields):
        self.reports.append(fields)
        print("report", json.dumps(fields), flush=True)
        return 200, "", {}


ROUTES = {"/uc/getAccountId": ChannelServer.get_account_id,
          "/uc/productSign": ChannelServer.product_sign,
          "/update/check": ChannelServer.update_check,
          "/update/report": ChannelServer.update_report}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, msg, data):
        body = {"code": code, "msg": msg}
        if data is not None:
            body["data"] = data
        raw = json.dumps(body).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_GET(self):
        if self.path == "/update/reports":
            self.answer(200, "", {"reports": self.server.reports})
        else:
            self.answer(404, "no such request", None)

    def do_POST(self):
        route = ROUTES.get(self.path.split("?")[0])
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        try:
            fields = json.loads(form.get("data", ["{}"])[0])
        except ValueError:
            return self.answer(400, "data is not JSON", None)
        if route is None:
            return self.answer(404, "no such request", None)
        print(self.path, json.dumps(fields), flush=True)
        self.answer(*route(self.server, fields))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--key", default="weldeno-sign-key")
    parser.add_argument("--version", default="")
    parser.add_argument("--apk", default="")
    parser.add_argument("--type", type=int, default=3, dest="update_type")
    args = parser.parse_args()
    server = ChannelServer(args.port, args.key, args.version, args.apk, args.update_type)
    print("channel server on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
