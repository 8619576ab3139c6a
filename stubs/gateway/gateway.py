#!/usr/bin/env python3
"""Stand-in for the mobile gateway (the call centre's server, not rebuilt).

Answers the JSON requests the app posts ({"Header": ..., "Body": ...}), routed on
Header.RequestType (and Header.RequestService for APP_SVC), from its own small tables in
tables.json beside this file. State lives in memory for as long as the process runs.

    python3 stubs/gateway/gateway.py [--port 8089] [--min-version 1.0] [--minute 60]

--minute is how many real seconds a minute of a case's service takes (for GET_NTFCTN_DTA); the
dispatch time it reports is on the same clock (now less the case's service minutes).
"""
import argparse
import json
import math
import os
import re
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

TABLES = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'tables.json')))
VIN_CHARS = re.compile(r'^[A-HJ-NPR-Z0-9]{17}$')
VIN_VALUES = dict(zip('ABCDEFGHJKLMNPRSTUVWXYZ', [1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9]))
VIN_WEIGHTS = [8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2]
YEAR_CODES = 'ABCDEFGHJKLMNPRSTVWXY123456789'


class State:
    min_version = '1.0'
    minute = 60.0
    accepted_terms = set()     # MobileDeviceIDs
    profiles = {}              # RegistrationId -> APP_REG body
    tokens = {}                # RegistrationId -> REG_DEVTKN_PUSH body
    cases = {}                 # RSACallUniqueID -> {'body', 'registration', 'saved', 'transaction'}


def version_tuple(text):
    return tuple(int(part) for part in re.findall(r'\d+', text or '0'))


def decode_vin(vin):
    """The Vehicle of a VIN, or None when it is malformed, fails its check digit or is unknown."""
    vin = (vin or '').upper()
    if not VIN_CHARS.match(vin):
        return None
    total = sum((int(c) if c.isdigit() else VIN_VALUES[c]) * w for c, w in zip(vin, VIN_WEIGHTS))
    check = 'X' if total % 11 == 10 else str(total % 11)
    maker = TABLES['makers'].get(vin[:3])
    if vin[8] != check or maker is None or vin[9] not in YEAR_CODES:
        return None
    year = 1980 + YEAR_CODES.index(vin[9])
    while year + 30 <= time.gmtime().tm_year + 1:   # the code repeats every 30 years
        year += 30
    model = maker['models'].get(vin[3], maker['models']['*'])
    return {'Vin': vin, 'Year': year, 'Make': maker['make'], 'Model': model['model'],
            'DriveLine': model['driveline'], 'Color': None}


def known_address(address):
    for entry in TABLES['addresses']:
        if all((address.get(k) or '').strip().lower() == entry[k].lower()
               for k in ('StreetAddress1', 'City', 'State', 'Zip')):
            return entry
    return None


def distance_km(lat1, lon1, lat2, lon2):
    dlat, dlon = math.radians(lat2 - lat1), math.radians(lon2 - lon1)
    a = math.sin(dlat / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(math.radians(lat2)) * math.sin(dlon / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def json_time(seconds):
    return '/Date(%d+0000)/' % int(seconds * 1000)


def notification(registration):
    """The status of the sender's latest case, or None while it has none."""
    mine = [c for c in State.cases.values() if c['registration'] == registration]
    if not mine:
        return None
    case = max(mine, key=lambda c: c['saved'])
    minutes = (time.time() - case['saved']) / State.minute
    state = ((case['body'].get('DisablementLocation') or {}).get('Address') or {}).get('State')
    provider = next((p for p in TABLES['providers'] if p['State'] == state), TABLES['providers'][0])
    eta = 30 if minutes < 5 else 15
    event = 0 if minutes < 5 else (1 if minutes < 10 else 2)
    return {'NotificationEventType': event, 'RSACallUniqueID': case['id'],
            'CustomerReferenceNumber': case['transaction'],
            'Service': {'ServiceName': (case['body'].get('CallReason') or {}).get('CallReasonName') or 'Emergency Call',
                        'EstimatedTimeOfArrivalInMinutes': 0 if event == 2 else eta,
                        'TimeOfDispatch': json_time(time.time() - minutes * 60)},
            'ServiceProvider': provider}


def answer(header, body):
    """The Body of the reply, or None."""
    kind, registration = header.get('RequestType'), header.get('RegistrationID') or ''
    if kind == 'APP_SVC' and header.get('RequestService') == 'CheckVersion':
        version = ((body or {}).get('SubRequest') or {}).get('Version')
        forced = version_tuple(version) < version_tuple(State.min_version)
        return {'ServiceResponse': {'VersionUpdateInfo': {'IsForcedUpdate': forced}}}
    if kind == 'APP_SVC' and header.get('RequestService') == 'LegalTermsAccepted':
        if not ((body or {}).get('SubRequest') or {}).get('Accepted'):
            return None
        State.accepted_terms.add(header.get('MobileDeviceID'))
        return {'Accepted': True}
    if kind == 'APP_REG':
        person = (body or {}).get('PersonInfo') or {}
        if not (person.get('Name') or '').strip() or '@' not in (person.get('Email') or ''):
            return None
        registration = registration if registration in State.profiles else uuid.uuid4().hex
        State.profiles[registration] = body
        return {'RegistrationId': registration}
    if kind == 'VIN_DCD':
        vehicle = decode_vin((body or {}).get('Vin'))
        return None if vehicle is None else {'Vehicle': vehicle}
    if kind == 'REG_DEVTKN_PUSH':
        if not (body or {}).get('DeviceToken'):
            return {'Submitted': False}
        State.tokens[registration] = body
        return {'Submitted': True}
    if kind == 'GEOCD':
        entry = known_address((body or {}).get('Address') or {})
        return {'Coordinates': None if entry is None else {'Latitude': entry['Latitude'], 'Longitude': entry['Longitude']}}
    if kind == 'RVRS_GEOCD':
        point = (body or {}).get('Coordinates') or {}
        lat, lon = point.get('Latitude'), point.get('Longitude')
        if lat is None or lon is None:
            return None
        entry = min(TABLES['addresses'], key=lambda e: distance_km(lat, lon, e['Latitude'], e['Longitude']))
        if distance_km(lat, lon, entry['Latitude'], entry['Longitude']) > 5:
            return None
        return {'Address': {k: entry[k] for k in ('StreetAddress1', 'StreetAddress2', 'City', 'State', 'Zip', 'Country')}}
    if kind == 'SAVE_RSA_DTA':
        call_id = (body or {}).get('RSACallUniqueID')
        # a case without a VIN is taken: the call centre gets the vehicle on the call
        if not call_id or 'Vehicle' not in body or 'DisablementLocation' not in body:
            return None
        transaction = uuid.uuid4().hex[:10].upper()
        State.cases[call_id] = {'id': call_id, 'body': body, 'registration': registration,
                                'saved': time.time(), 'transaction': transaction}
        return {'TransactionId': transaction}
    if kind == 'GET_NTFCTN_DTA':
        return notification(registration)
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            request = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)))
            header = request.get('Header') or {}
            body = answer(header, request.get('Body'))
            reply = {'Header': {'ResponseType': header.get('RequestType'),
                                'ResponseService': header.get('RequestService'),
                                'Success': body is not None}, 'Body': body}
        except (ValueError, AttributeError, TypeError) as e:
            reply = {'Header': {'Success': False, 'ErrorDescription': str(e)}, 'Body': None}
        data = json.dumps(reply, separators=(',', ':')).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        print('gateway: ' + fmt % args, flush=True)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--min-version', default='1.0')
    parser.add_argument('--minute', type=float, default=60.0)
    args = parser.parse_args()
    State.min_version, State.minute = args.min_version, args.minute
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('gateway: listening on 127.0.0.1:%d' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
