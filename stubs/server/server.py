# Stand-in for the app's wallpaper server: answers the methods the app sends,
# computed from data.json, and serves plain solid-colour placeholder images.
# Run: python3 stubs/server/server.py [--port 8089]
import argparse, json, os, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 12
D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
WALLS = [dict(zip(D["fields"], r)) for r in D["walls"]]
BY_ID = {w["id"]: w for w in WALLS}
CATS = {c["id"]: c for c in D["categories"]}
COLORS = {w["id"] + ".png": w["color"] for w in WALLS}
COLORS.update({c["id"] + ".png": c["color"] for c in D["categories"]})
SORTS = {"latest": "date", "popular": "views", "rated": "rating"}
FAVS = {}  # device_id -> list of ids, oldest like first
LOCK = threading.Lock()


def fav_ids(dev):
    with LOCK:
        return list(FAVS.get(dev, []))


def post(w, favs):
    return {"id": w["id"], "title": w["title"], "image": w["id"] + ".png",
            "cat_id": w["cat"], "cat_name": CATS[w["cat"]]["name"],
            "orientation": w["orientation"], "views": w["views"],
            "rating": w["rating"], "date": w["date"], "type": w["type"],
            "favorite": "1" if w["id"] in favs else "0"}


def cat(c):
    return {"id": c["id"], "name": c["name"], "image": c["id"] + ".png"}


def newest(ws, key="date"):
    return sorted(ws, key=lambda w: w[key], reverse=True)


def paged(ws, q, favs):
    try:
        page = max(int(q["page"]), 1)
    except ValueError:
        page = 1
    chunk = ws[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
    return {"posts": [post(w, favs) for w in chunk], "total": len(ws)}


def get_home(q, favs):
    ws = [w for w in WALLS if w["type"] == "wallpaper" and q["id"] in ("", w["orientation"])]
    return {"featured": [post(w, favs) for w in newest(ws) if w["featured"]],
            "latest": [post(w, favs) for w in newest(ws)[:10]],
            "popular": [post(w, favs) for w in newest(ws, "views")[:10]],
            "categories": [cat(c) for c in D["categories"]],
            "colors": D["colors"]}


def get_category(q, favs):
    return {"categories": [cat(c) for c in D["categories"]]}


def get_wallpapers(q, favs):
    typ, text = q["type"] or "wallpaper", q["query"].lower()
    ws = [w for w in WALLS if w["type"] == typ
          and q["orientation"] in ("", w["orientation"])
          and q["cat_id"] in ("", w["cat"])
          and (text in w["title"].lower() or text in CATS[w["cat"]]["name"].lower())]
    return paged(newest(ws, SORTS.get(q["sort"], "date")), q, favs)


def get_favorite_post(q, favs):
    typ = q["type"] or "wallpaper"
    ws = [BY_ID[i] for i in reversed(favs) if BY_ID[i]["type"] == typ]
    return paged(ws, q, favs)


def favorite_post(q, favs):
    wid, dev = q["id"], q["device_id"]
    if wid not in BY_ID or not dev:
        msg = "Unknown id" if wid not in BY_ID else "Missing device_id"
        return {"success": "0", "auth_msg": msg}
    with LOCK:
        lst = FAVS.setdefault(dev, [])
        if wid in lst:
            lst.remove(wid)
            return {"state": "0", "msg": "Removed from favourites"}
        lst.append(wid)
        return {"state": "1", "msg": "Added to favourites"}


METHODS = {f.__name__: f for f in
           (get_home, get_category, get_wallpapers, get_favorite_post, favorite_post)}


def png(w, h, hexcol):
    rgb = bytes.fromhex(hexcol.lstrip("#"))
    raw = (b"\0" + rgb * w) * h

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        u = urlparse(self.path)
        qs = parse_qs(u.query, keep_blank_values=True)
        q = {k: qs.get(k, [""])[0] for k in ("method", "page", "api_key", "id", "orientation",
                                              "cat_id", "sort", "query", "device_id", "type")}
        if u.path == "/api":
            self.send(200, "application/json", json.dumps(self.api(q)).encode())
        elif u.path.startswith("/images/"):
            size = qs.get("size", [""])[0]
            w, h = (160, 90) if "Landscape" in size else (120, 120) if "Square" in size else (90, 160)
            self.send(200, "image/png", png(w, h, COLORS.get(u.path[8:], "#9E9E9E")))
        else:
            self.send(404, "application/json", b'{"error":"not found"}')

    def api(self, q):
        if q["api_key"] != D["api_key"]:
            return {"success": "1", "auth_error": "-1",
                    "auth_msg": "Unauthorized access: invalid API key"}
        fn = METHODS.get(q["method"])
        if not fn:
            return {"success": "0", "auth_error": "0", "auth_msg": "Unknown method"}
        return {"success": "1", "auth_error": "0", "auth_msg": "", **fn(q, fav_ids(q["device_id"]))}


if __name__ == "__main__":
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8089)
    srv = ThreadingHTTPServer(("127.0.0.1", ap.parse_args().port), Handler)
    srv.daemon_threads = True
    srv.serve_forever()
