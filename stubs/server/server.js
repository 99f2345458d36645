// Stand-in for the QrPoint event server, which can't be had here: the HTTP API that
// util/ApiFactory.java posts to (api/qrpoint.aspx, api/qrpoint_sync.aspx) and the Socket.IO server
// of util/SocketSyncCenter.java, on one port. State is kept in memory, loaded at start from
// data.json beside this file; image paths of the seed are served from img/ by this server.
// Start: PORT=18080 node stubs/server/server.js (listens on 127.0.0.1; PORT=0 takes a free port).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const events = seed.events;
const accounts = seed.accounts;
const points = seed.points;
const news = seed.news;
const scans = [];
const logins = [];

// "yyyy-MM-dd HH:mm:ss" in local time, as the app formats it; NaN when it doesn't match
function parseTime(s) {
    const m = /^(\d{4})-(\d\d)-(\d\d) (\d\d):(\d\d):(\d\d)$/.exec(s || '');
    return m ? new Date(m[1], m[2] - 1, m[3], m[4], m[5], m[6]).getTime() : NaN;
}

// A seed path such as "img/event.png" becomes a url on this server, as the request reached it.
function abs(base, url) {
    return !url || /^https?:/.test(url) ? url : base + url;
}

function ok(message, data) {
    return { StateCode: 0, Message: message, Data: JSON.stringify(data) };
}

function fail(code, message) {
    return { StateCode: code, Message: message, Data: 'null' };
}

// Stores one scan of the registration (act_id + regi_sno of `owner`): "Y" for a point of its
// event that this registration has not yet scanned "Y", else "N".
function addScan(owner, qpId, qpName, scanTime) {
    const point = points.find(p => p.act_id === owner.act_id && p.qp_id === qpId);
    const done = scans.some(s => s.regi_sno === owner.regi_sno && s.qp_id === qpId && s.qp_status === 'Y');
    const scan = {
        regi_sno: owner.regi_sno, qp_id: qpId, qp_name: point ? point.qp_name : (qpName || ''),
        qp_score: point ? point.qp_score : 0, qp_status: point && !done ? 'Y' : 'N',
        ins_time: Date.now(), scan_time: scanTime, act_id: owner.act_id, pay_yn: 'N'
    };
    scans.push(scan);
    return scan;
}

seed.scans.forEach(s => addScan(accounts.find(a => a.regi_sno === s.regi_sno), s.qp_id, '', parseTime(s.scan_time)));

// api/qrpoint.aspx: 0 event, 1 login, 2 scans of the account, 3 points, 4 announcements
function qrpoint(p, base) {
    const ev = events.find(e => e.act_id === p.ACT_ID);
    if (!ev || (p.STYPE === '0' && ev.act_code !== p.ACT_CODE)) {
        return fail(2, '查無此活動');
    }
    if (p.STYPE === '0') {
        return ok('', Object.assign({}, ev, {
            qp_img: abs(base, ev.qp_img), qp_content_img: abs(base, ev.qp_content_img),
            act_yn: parseTime(ev.qp_endtime) > Date.now() ? 'Y' : 'N'
        }));
    }
    const acc = accounts.find(a => a.act_id === ev.act_id && a.uid === p.UID && a.pwd === p.PWD);
    if (!acc) {
        return fail(3, '帳號或密碼錯誤');
    }
    switch (p.STYPE) {
        case '1': {
            const login = {
                login_sno: String(10001 + logins.length), usr_name: acc.usr_name, regi_sno: acc.regi_sno,
                verify_code: crypto.randomBytes(8).toString('hex')
            };
            logins.push(Object.assign({ act_id: ev.act_id, uid: acc.uid, token: p.TOKEN, platform: p.PLATFORM, device_id: p.DEVICE_ID }, login));
            return ok('登入成功', login);
        }
        case '2': {
            const list = scans.filter(s => s.act_id === ev.act_id && s.regi_sno === acc.regi_sno);
            return ok('', list.sort((a, b) => a.scan_time - b.scan_time));
        }
        case '3':
            return ok('', points.filter(q => q.act_id === ev.act_id));
        case '4': {
            const list = news.filter(n => n.act_id === ev.act_id && n.news_yn === 'Y')
                .sort((a, b) => parseTime(b.news_date) - parseTime(a.news_date));
            return ok('', list.map(n => Object.assign({}, n, { news_img: abs(base, n.news_img), news_date: String(parseTime(n.news_date)) })));
        }
        default:
            return fail(1, '不支援的操作');
    }
}

// api/qrpoint_sync.aspx: 1 change password, 2 forgot password, 3 upload scans
function qrpointSync(p) {
    const acc = accounts.find(a => a.act_id === p.ACT_ID && a.uid === p.UID);
    switch (p.STYPE) {
        case '1':
            if (!acc || acc.regi_sno !== p.REGI_SNO) {
                return fail(4, '帳號資料不符');
            }
            if (acc.pwd !== p.PWD) {
                return fail(3, '舊密碼錯誤');
            }
            if (!p.NEW_PWD) {
                return fail(1, '請輸入新密碼');
            }
            acc.pwd = p.NEW_PWD;
            return ok('密碼已變更', {});
        case '2':
            if (!acc) {
                return fail(3, '查無此帳號');
            }
            acc.pwd = crypto.randomBytes(4).toString('hex');
            // no mail goes out: the "mail" is this log line
            console.log('mail to ' + acc.email + ': new password of ' + acc.uid + ' for ' + acc.act_id + ' is ' + acc.pwd);
            return ok('新密碼已寄至您的信箱', {});
        case '3': {
            if (!acc || acc.pwd !== p.PWD) {
                return fail(3, '帳號或密碼錯誤');
            }
            if (acc.regi_sno !== p.REGI_SNO || !logins.some(l => l.login_sno === p.LOGIN_SNO && l.regi_sno === acc.regi_sno)) {
                return fail(4, '登入資訊已失效, 請重新登入');
            }
            let items = null;
            try {
                items = JSON.parse(p.JSONDATA);
            } catch (e) {
            }
            if (!Array.isArray(items) || items.some(i => !i || typeof i.qp_id !== 'string' || isNaN(parseTime(i.scan_time)))) {
                return fail(1, '上傳資料格式錯誤');
            }
            const stored = items.map(i => addScan(acc, i.qp_id, '', parseTime(i.scan_time)));
            return ok('已上傳 ' + stored.length + ' 筆資料', stored.map(s => ({ qp_id: s.qp_id, qp_status: s.qp_status })));
        }
        default:
            return fail(1, '不支援的操作');
    }
}

const apis = { '/api/qrpoint.aspx': qrpoint, '/api/qrpoint_sync.aspx': qrpointSync };

const server = http.createServer((req, res) => {
    const pathname = new URL(req.url, 'http://127.0.0.1').pathname;
    const img = /^\/img\/([\w-]+\.png)$/.exec(pathname);
    if (req.method === 'GET' && img && fs.existsSync(path.join(__dirname, 'img', img[1]))) {
        res.writeHead(200, { 'Content-Type': 'image/png' });
        res.end(fs.readFileSync(path.join(__dirname, 'img', img[1])));
        return;
    }
    if (req.method !== 'POST' || !apis[pathname]) {
        res.writeHead(404, { 'Content-Type': 'text/plain' });
        res.end('not found');
        return;
    }
    let body = '';
    req.setEncoding('utf8');
    req.on('data', chunk => body += chunk);
    req.on('end', () => {
        // Volley posts its params form-encoded in UTF-8
        const params = Object.fromEntries(new URLSearchParams(body));
        const answer = apis[pathname](params, 'http://' + req.headers.host + '/');
        console.log('POST ' + pathname + ' STYPE ' + params.STYPE + ' -> ' + answer.StateCode + ' ' + answer.Message);
        res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
        res.end(JSON.stringify(answer));
    });
});

// The app's Java client (0.8.x) decodes text that it gets over long-polling as UTF-8 a second
// time, so non-ASCII text drops its connection: each reply goes as JSON text with \u escapes,
// which the app reads the same way as an object (args[0].toString()).
function emitJson(socket, event, reply) {
    socket.emit(event, JSON.stringify(reply).replace(/[\u0080-\uffff]/g, c => '\\u' + c.charCodeAt(0).toString(16).padStart(4, '0')));
}

// Socket.IO: "register" ties the socket to a login of the event; "point_regi" stores a scan of it.
require('socket.io')(server).on('connection', socket => {
    let login = null;
    socket.on('register', d => {
        d = d || {};
        login = logins.find(l => l.login_sno === d.LoginSNO && l.act_id === d.ActId && l.regi_sno === d.RegiSNO) || null;
        emitJson(socket, 'onRegister', login ? { StatusCode: 0 } : { StatusCode: 403, Message: '登入資訊已失效, 請重新登入' });
    });
    socket.on('point_regi', d => {
        d = d || {};
        const qpId = String(d.QPID || '');
        const time = parseTime(d.ScanTime);
        let reply;
        if (!login) {
            reply = { StatusCode: 401, Message: '尚未完成連線註冊' };
        } else if (isNaN(time) || !qpId) {
            reply = { StatusCode: 400, Message: '掃描資料格式錯誤' };
        } else {
            const known = points.some(p => p.act_id === login.act_id && p.qp_id === qpId);
            const scan = addScan(login, qpId, d.qp_name, time);
            reply = scan.qp_status === 'Y' ? { StatusCode: 0 }
                : known ? { StatusCode: 409, Message: '此點位已掃描過' } : { StatusCode: 404, Message: '無效的點位' };
            d.qp_name = scan.qp_name;
        }
        reply.Data = JSON.stringify({ QPID: qpId, qp_name: d.qp_name || '' });
        emitJson(socket, 'onPointRegi', reply);
    });
});

server.listen(Number(process.env.PORT || 18080), '127.0.0.1', () => {
    console.log('listening on http://127.0.0.1:' + server.address().port + '/');
});
