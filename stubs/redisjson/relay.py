#!/usr/bin/env python3
"""Stand-in for the RedisJSON module, for the tests: a RESP relay in front of redis-server.

No registry here serves the module, so this relay answers its commands itself and passes
everything else on. A JSON document is kept in redis-server as a string under its own key, and
the relay remembers which keys hold JSON: JSON.SET validates the text and stores it with SET,
JSON.GET reads it with GET (wrapped in an array for a `$` path, as the module's JSONPath form
answers), and TYPE answers `ReJSON-RL` for those keys. Other writes to a key make it plain again.

Usage: relay.py LISTEN_PORT UPSTREAM_PORT [HOST]
"""
import asyncio
import json
import sys

json_keys = {}  # database index -> set of keys that hold JSON documents
PLAIN_WRITES = {b"SET", b"DEL", b"UNLINK", b"GETDEL", b"RENAME", b"SETNX", b"SETEX", b"APPEND"}


def encode(parts):
    out = [b"*%d\r\n" % len(parts)]
    for p in parts:
        out.append(b"$%d\r\n%s\r\n" % (len(p), p))
    return b"".join(out)


async def read_reply(reader):
    """Reads one RESP reply and returns its raw bytes and decoded value."""
    line = await reader.readline()
    if not line:
        raise ConnectionError("upstream closed")
    kind, body = line[:1], line[1:-2]
    if kind in (b"+", b"-"):
        return line, (kind, body)
    if kind == b":":
        return line, (kind, int(body))
    if kind == b"$":
        n = int(body)
        if n < 0:
            return line, (kind, None)
        data = await reader.readexactly(n + 2)
        return line + data, (kind, data[:-2])
    if kind == b"*":
        n = int(body)
        raw, items = line, []
        for _ in range(max(n, 0)):
            r, v = await read_reply(reader)
            raw += r
            items.append(v)
        return raw, (kind, items if n >= 0 else None)
    raise ValueError("unknown reply type %r" % line)


async def read_command(reader):
    line = await reader.readline()
    if not line:
        return None
    if not line.startswith(b"*"):
        return line.split()  # inline command
    parts = []
    for _ in range(int(line[1:-2])):
        size = int((await reader.readline())[1:-2])
        parts.append((await reader.readexactly(size + 2))[:-2])
    return parts


def bulk(value):
    return b"$-1\r\n" if value is None else b"$%d\r\n%s\r\n" % (len(value), value)


async def serve(client_reader, client_writer, upstream_host, upstream_port):
    up_reader, up_writer = await asyncio.open_connection(upstream_host, upstream_port)
    pending = asyncio.Queue()  # per command sent upstream: how to turn its reply into ours
    state = {"db": 0}

    async def replies():
        try:
            while True:
                transform = await pending.get()
                if transform == "local":
                    client_writer.write(await pending.get())
                else:
                    raw, value = await read_reply(up_reader)
                    client_writer.write(transform(raw, value) if transform else raw)
                await client_writer.drain()
        except (ConnectionError, asyncio.IncompleteReadError):
            client_writer.close()

    task = asyncio.create_task(replies())
    try:
        while True:
            parts = await read_command(client_reader)
            if parts is None:
                break
            if not parts:
                continue
            name = parts[0].upper()
            keys = json_keys.setdefault(state["db"], set())
            if name == b"JSON.SET" and len(parts) >= 4:
                key, path, doc = parts[1], parts[2], parts[3]
                if path not in (b"$", b"."):
                    await pending.put("local")
                    await pending.put(b"-ERR new objects must be created at the root\r\n")
                    continue
                try:
                    json.loads(doc)
                except ValueError as e:
                    await pending.put("local")
                    await pending.put(b"-ERR expected value: %s\r\n" % str(e).encode())
                    continue
                keys.add(key)
                up_writer.write(encode([b"SET", key, doc]))
                await pending.put(None)
            elif name == b"JSON.GET" and len(parts) >= 2:
                wrap = len(parts) > 2 and parts[2].startswith(b"$")
                up_writer.write(encode([b"GET", parts[1]]))
                await pending.put(lambda raw, v, wrap=wrap: bulk(b"[" + v[1] + b"]") if wrap and v[1] is not None else raw)
            elif name == b"TYPE" and len(parts) == 2:
                is_json = parts[1] in keys
                up_writer.write(encode(parts))
                await pending.put(lambda raw, v, is_json=is_json: b"+ReJSON-RL\r\n" if is_json and v[1] == b"string" else raw)
            else:
                if name == b"SELECT" and len(parts) == 2:
                    state["db"] = int(parts[1])
                elif name == b"FLUSHDB":
                    keys.clear()
                elif name == b"FLUSHALL":
                    json_keys.clear()
                elif name in PLAIN_WRITES:
                    for key in (parts[1:] if name in (b"DEL", b"UNLINK") else parts[1:2]):
                        keys.discard(key)
                up_writer.write(encode(parts))
                await pending.put(None)
            await up_writer.drain()
    except (ConnectionError, asyncio.IncompleteReadError):
        pass
    finally:
        up_writer.close()
        await asyncio.sleep(0.1)
        task.cancel()
        client_writer.close()


async def main():
    listen_port, upstream_port = int(sys.argv[1]), int(sys.argv[2])
    host = sys.argv[3] if len(sys.argv) > 3 else "127.0.0.1"
    server = await asyncio.start_server(lambda r, w: serve(r, w, host, upstream_port), host, listen_port)
    async with server:
        await server.serve_forever()


if __name__ == "__main__":
    asyncio.run(main())
