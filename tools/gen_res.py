#!/usr/bin/env python3
"""Writes the game's data files and placeholder images.

    python3 tools/gen_res.py        (run from the repository root or anywhere)

Outputs, under src/main/resources/:
  res/SpData, res/SceneInfo, res/OtherInfo  in ResourceLoader's binary format
  img/*.png                                  one plain colour each

Format (all big-endian): each file starts with one int offset per section
(absolute, from the file start). Whole arrays are an int length + items;
matrices and cubes use one unsigned byte per length. A flagged section (SpData
sections 0..3, one entry per level) is: count n, n flag bytes, n int offsets
relative to the end of that header, then per entry a one-byte length + items.
Each file is padded with zeros to the exact buffer size ResourceLoader reads.
Index meanings are those of the game code; see the comments by each table.
"""
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
SIZES = {'SpData': 8343, 'SceneInfo': 1293, 'OtherInfo': 638}


# ---------------------------------------------------------------- encoders
def b(v): return struct.pack('>b', v)
def ub(v):
    assert 0 <= v <= 255, v
    return struct.pack('>B', v)
def h(v): return struct.pack('>h', v)
def i4(v): return struct.pack('>i', v)

def byte_array(a): return i4(len(a)) + b''.join(b(v) for v in a)      # readByteArray
def short_array(a): return i4(len(a)) + b''.join(h(v) for v in a)     # readShortArray
def int_array(a): return i4(len(a)) + b''.join(i4(v) for v in a)      # readIntArray

def matrix(m, enc):                                                    # read*Matrix(-1, ..)
    return ub(len(m)) + b''.join(ub(len(r)) + b''.join(enc(v) for v in r) for r in m)

def cube(c):                                                           # readShortCube(-1, ..)
    return ub(len(c)) + b''.join(matrix(m, h) for m in c)

def flagged(entries, enc_entry):
    """entries[i] is None (flag 0) or the data for flag index i."""
    head = ub(len(entries)) + b''.join(ub(0 if e is None else 1) for e in entries)
    body, offs = b'', []
    for e in entries:
        offs.append(len(body) if e is not None else 0)
        if e is not None:
            body += enc_entry(e)
    return head + b''.join(i4(o) for o in offs) + body

def flat(a, enc): return ub(len(a)) + b''.join(enc(v) for v in a)    # checked arrays

def write_file(name, sections):
    header = len(sections) * 4
    offs, pos = [], header
    for s in sections:
        offs.append(pos)
        pos += len(s)
    data = b''.join(i4(o) for o in offs) + b''.join(sections)
    assert len(data) <= SIZES[name], (name, len(data), SIZES[name])
    data += bytes(SIZES[name] - len(data))
    os.makedirs(os.path.join(ROOT, 'res'), exist_ok=True)
    with open(os.path.join(ROOT, 'res', name), 'wb') as f:
        f.write(data)
    print('%-10s %5d bytes used of %d' % (name, pos, SIZES[name]))


# ---------------------------------------------------------------- sprites
# Actor types: 0 player, 1 grunt, 2 thrower, 3 charger, 4 boss of map 2, 5 boss of map 3.
# Every rect of a type starts at (0,0) of that type's one-colour sheet images[IMAGE[type]].
IMAGE = [0, 1, 3, 4, 5, 6]            # images[2] is the spike sheet (LevelScreen type 39)

# objectCubeA[type][rect-1] = {sx, sy, w, h}
PLAYER_RECTS = [(24, 48),   # 1 stand
                (40, 48),   # 2 attack
                (48, 16),   # 3 lying
                (28, 44),   # 4 hurt
                (24, 36),   # 5 crouch (pick up, rise)
                (56, 40),   # 6 spin (specials)
                (30, 48),   # 7 holding a weapon
                (56, 48),   # 8 weapon swing
                (32, 52),   # 9 attack mode stand
                (52, 52)]   # 10 attack mode swing
def monster_rects(w, hgt, boss):
    r = [(w, hgt), (w + 16, hgt), (hgt, 16), (w + 4, hgt - 4)]   # stand, attack, lying, hurt
    if boss:
        r += [(w + 4, hgt + 2), (w + 24, hgt + 2)]               # 5, 6: after the first knock-down
    return r
RECTS = [PLAYER_RECTS,
         monster_rects(24, 46, False),
         monster_rects(22, 44, False),
         monster_rects(28, 48, False),
         monster_rects(32, 60, True),
         monster_rects(34, 62, True)]

# objectCubeB[type][frame] = one piece {image, rect#, dx, dy}; (x, z) is the feet anchor
def frame(t, rect, dx, dy): return (IMAGE[t], rect, dx, dy)
def frames(t):
    w, hgt = RECTS[t][0]
    if t == 0:
        return [frame(0, 1, -12, -48), frame(0, 1, -12, -50), frame(0, 2, -12, -48),
                frame(0, 3, -24, -16), frame(0, 4, -16, -44), frame(0, 5, -12, -36),
                frame(0, 6, -28, -40), frame(0, 7, -12, -48), frame(0, 8, -12, -48),
                frame(0, 9, -16, -52), frame(0, 10, -16, -52)]
    f = [frame(t, 1, -w // 2, -hgt),           # 0 stand
         frame(t, 1, -w // 2, -hgt - 2),       # 1 walk
         frame(t, 2, -w // 2, -hgt),           # 2 attack
         frame(t, 3, -hgt // 2, -16),          # 3 lying
         frame(t, 4, -w // 2 - 4, -hgt + 4)]   # 4 hurt
    if len(RECTS[t]) > 4:
        f += [frame(t, 5, -w // 2 - 2, -hgt - 2), frame(t, 6, -w // 2 - 2, -hgt - 2)]  # 5, 6 enraged
    return f

OBJECT_CUBE_A = [[(0, 0, w, hgt) for (w, hgt) in r] for r in RECTS]
OBJECT_CUBE_B = [frames(t) for t in range(len(RECTS))]


# ---------------------------------------------------------------- maps
# Tile map: mapInfo[20+m] = 4 tile rows (y 0..127), stored column-major: chunk[col*4 + row].
# Codes: 0 empty (sky), 1..8 tiles of tiles.png (128x64), 65 animated (animatedTiles[0][0]).
STREET = [0, 0, 2, 3,  0, 1, 2, 3,  0, 1, 2, 3,  0, 0, 2, 3,
          1, 1, 2, 3,  1, 1, 2, 3,  0, 0, 2, 3,  0, 0, 4, 3]      # 8 columns
GATE = [5, 5, 6, 6,  0, 7, 8, 8,  0, 7, 8, 8,  5, 5, 6, 6]          # 4 columns
GATE_TORCH = [5, 5, 6, 6,  0, 65, 8, 8,  0, 7, 8, 8,  5, 5, 6, 6]

def level_tiles(segments, chunks):
    """segmentMaps, segmentStarts (first column of each segment, then the total), mapTiles."""
    starts = [0]
    for s in segments:
        starts.append(starts[-1] + len(chunks[s]) // 4)
    return segments, starts, chunks

# Level 1: 20 columns (640 px); level 2: 60 columns (1920 px); level 3: 20 columns.
TILES = {1: level_tiles([0, 0, 1], [STREET, GATE]),
         2: level_tiles([0, 0, 0, 0, 0, 0, 0, 1], [STREET, GATE_TORCH]),
         3: level_tiles([0, 0, 1], [STREET, GATE])}

# enemyTable, 14 values per enemy, sorted by trigger (col 13 = camera right edge x):
#  type, entry(0 left,1 right,2 drop from y -220,3 in place), x, y, z, drop item(-1 none),
#  boss, generator(0 once, 2 timed respawn), AI dir, damageBase, defense, life, startY, trigger
ENEMIES = {
    1: [  # scripted opening: both walk pathTable[0] / [1] (pathIndex = entry index)
        [1, 1, 300, 0, 150, -1, 0, 0, 0, 4, 2, 60, 0, 250],
        [1, 0, 200, 0, 175, -1, 0, 0, 1, 4, 2, 60, 0, 400]],
    2: [  # entry 0 is also the type that object 36 and object 37 spawn
        [1, 1, 300, 0, 150, 1, 0, 0, 0, 4, 2, 60, 0, 360],          # grunt, chase
        [1, 0, 120, 0, 180, -1, 0, 0, 1, 4, 2, 60, 0, 360],         # grunt, flank
        [2, 1, 560, 0, 140, 3, 0, 0, 2, 4, 2, 50, 0, 520],          # thrower, keep distance
        [3, 2, 500, -220, 175, -1, 0, 0, 3, 4, 2, 80, 0, 520],      # charger, dash
        [3, 1, 860, 0, 160, 4, 0, 0, 4, 4, 2, 80, 0, 820],          # charger, charge attack
        [1, 3, 760, 0, 140, 2, 0, 0, 6, 4, 2, 60, 0, 820],          # grunt in place, rock rain
        [2, 0, 900, 0, 170, 1, 0, 2, 2, 4, 2, 50, 0, 1000],         # thrower, timed respawn
        [1, 1, 1400, 0, 150, 7, 0, 0, 1, 4, 2, 60, 0, 1300],
        [3, 2, 1350, -220, 180, -1, 0, 0, 4, 4, 2, 80, 0, 1300],
        [4, 1, 1900, 0, 160, -1, 1, 0, 0, 8, 4, 300, 0, 1800],      # boss (jump attack dir 5 after its first fall)
        [1, 0, 1700, 0, 140, 1, 0, 0, 0, 4, 2, 60, 0, 1800]],
    3: [
        [1, 1, 400, 0, 150, 1, 0, 0, 0, 4, 2, 60, 0, 250],
        [2, 0, 150, 0, 180, -1, 0, 0, 2, 4, 2, 50, 0, 250],
        [5, 1, 620, 0, 160, -1, 1, 0, 1, 8, 4, 360, 0, 560],        # last boss
        [3, 0, 420, 0, 140, -1, 0, 0, 4, 4, 2, 80, 0, 560]],
}
LEVELS = 4                                  # flag indices 0..3; index 0 has no level


# ---------------------------------------------------------------- per-map tables
# stageConfig[m*18+k]: 1 next(0=ending) 2 far layer 3 objectSpawns 4 near layer 5 exits
# 6 row-major 7 lightning 10 decor 11 story 12 items 13 animated tiles 14 vertical
# 15 scripted (1 = player follows sceneData, enemies pathTable) 16 (-1 with 15 = -1: enemy AI)
# 17 free camera (-1 = forward only, locked while monsters live)
STAGE_CONFIG = [
    # 0  1  2   3   4   5  6  7  8  9  10  11  12  13  14  15  16  17
    [0, 1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1],   # map 0 (unused)
    [0, 1, 1, -1, -1, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 1, 1, 0],        # map 1 opening
    [0, 1, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1],          # map 2 level
    [0, 0, 1, -1, -1, -1, 0, 0, 0, 0, -1, -1, 1, -1, -1, -1, -1, -1],     # map 3 last level
]
# map (heroTable): [m] depth of the walkable z band, [20+m] its top z
FLOORS = [72] * 20 + [120] * 20
STAGE_WIDTHS = [640, 640, 1920, 640]

# far layer tables (slot 2): image ids (+n -> farLayerImages[n-1]) and world x
FAR_IDS = [[1, 1, 1, 1], [1, 1]]
FAR_X = [[100, 600, 1100, 1600], [150, 450]]
# near layer tables (slot 4)
NEAR_IDS = [[1, 1]]
NEAR_X = [[800, 1400]]
# demoScript (reader has no caller): thirds of statuses, move codes, spare
DEMO_SCRIPT = [0, 1, 0, 1, 1, 1, 0, 0, 0]

# sceneData[m+1]: the player's script on map m: statuses, then move codes
# (0 left, 1 right, 2/3 up, 4/5 down; even faces left). The first step, a knock-down
# facing left, is what carries the player from x -50 onto the screen (moveDeltas[0]).
# The walk ends in the exit at x 520 (exitTable 0) well before the last step: past
# the end the script reads status -1 and the player would vanish.
PLAYER_SCRIPT = ([(5, 0), (0, 1)] + [(1, 1)] * 8 + [(0, 1), (9, 1), (10, 1), (11, 1), (0, 1)]
                 + [(1, 1)] * 12 + [(1, 3)] * 2 + [(1, 1)] * 10 + [(1, 5)] * 2 + [(1, 1)] * 8
                 + [(0, 1)] * 12)
def script(steps): return [s for s, _ in steps] + [c for _, c in steps]
SCENE_DATA = [[], [], script(PLAYER_SCRIPT)]
# pathTable[enemy index on map 1], same layout
PATH_TABLE = [
    script([(1, 0)] * 8 + [(0, 0), (9, 0), (0, 0), (0, 0)] + [(1, 4)] * 3 + [(0, 0)]),
    script([(1, 1)] * 6 + [(0, 1), (10, 1), (0, 1)]),
]

# objectSpawns (slot 3): x, y, z, type, extra
OBJECT_SPAWNS = [[
    420, 0, 165, 32, 0,        # area sensor: hurts monsters that walk over it
    600, 760, 100, 36, 0,      # boss-drop sequence row 0 (3 grunts at x 689), camera right limit 760
    950, 0, 160, 37, 0,        # layer spawn: layerData row 0 (runners)
    1060, 0, 160, 34, 0,       # freeze group: objectGroups row 0 (three lasting fire traps)
    1260, 0, 160, 35, 0,       # end trigger: drops a bomb
    1400, 0, 175, 38, 0,       # bridge (rising hazard), pendingValue = y = 0
    1500, 0, 168, 39, 0,       # spike: stand on it and press 7
]]
# exitTable (slot 5): target, x, y, z, w, h, re-entry x, cameraX, enemyCursor, exitCursor,
# storyIndex, only-when-clear, confirm screen
EXIT_TABLE = [
    [2, 520, 0, 160, 120, 10, 0, 0, 0, 0, 0, 0, 0],      # map 1: end of the opening, no confirm
    [3, 1180, 0, 160, 30, 10, 0, 0, 0, 0, 0, 1, 1],      # map 2: shortcut to map 3, confirm
]
# itemSpawns (slot 12): x, z, unused, content (1 heal, 2-4 books, 5 time, 6/7 weapons).
# GameCanvas.spawnItems holds a container back while the item pool (8) is full; on map 2 at
# most 2 containers + 4 drops (enemies 0, 2, 4, 5) lie about before the one at x 1000.
ITEM_SPAWNS = [
    [200, 156, 0, 1,  480, 141, 0, 5,  1000, 150, 0, 6],     # the first one before any enemy, at the start z
    [200, 160, 0, 1],
]

# OtherInfo
BACKDROP_COLORS = [0x404858, 0x2A3550, 0x6F7FA0, 0x503A4A]     # sky colour per map
STORY_TRIGGERS = [[150, 1600]]                                  # player x per story, table 0
MAP_INFO = ([-1, 0, 0, 0] + [-1] * 16      # [m]: -1 = no tile map
            + [4] * 20                     # [20+m]: tile rows (column height)
            + [0] * 20)                    # [40+m]: y offset of the tile rows
BACKDROP_INFO = ([-1, 1, 1, 1] + [-1] * 16   # [m]: sky fill on/off
                 + [0] * 20                  # [20+m]: water level (unused)
                 + [96] * 20)                # [40+m]: sky band height


def sp_data():
    per = lambda k: [None] + [TILES[l][k] for l in range(1, LEVELS)]
    return [flagged(per(0), lambda a: flat(a, b)),                       # segmentMaps
            flagged(per(1), lambda a: flat(a, b)),                       # segmentStarts
            flagged(per(2), lambda m: matrix(m, b)),                     # mapTiles
            flagged([None] + [sum(ENEMIES[l], []) for l in range(1, LEVELS)],
                    lambda a: flat(a, h)),                               # enemyTable
            cube(OBJECT_CUBE_A), cube(OBJECT_CUBE_B)]

def scene_info():
    return [short_array(FLOORS), byte_array(sum(STAGE_CONFIG, [])),
            matrix(FAR_IDS, b), matrix(FAR_X, h), matrix(NEAR_IDS, b), matrix(NEAR_X, h),
            byte_array(DEMO_SCRIPT), short_array(STAGE_WIDTHS),
            matrix(SCENE_DATA, b), matrix(PATH_TABLE, b),
            matrix(OBJECT_SPAWNS, h), matrix(EXIT_TABLE, h), matrix(ITEM_SPAWNS, h)]

def other_info():
    return [int_array(BACKDROP_COLORS), matrix(STORY_TRIGGERS, i4),
            byte_array(MAP_INFO), byte_array(BACKDROP_INFO)]


# ---------------------------------------------------------------- images
def png(name, w, hgt, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(hgt))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, hgt, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    os.makedirs(os.path.join(ROOT, 'img'), exist_ok=True)
    with open(os.path.join(ROOT, 'img', name + '.png'), 'wb') as f:
        f.write(data)

def sheet_size(t):
    return max(x + w for x, y, w, hh in OBJECT_CUBE_A[t]), max(y + hh for x, y, w, hh in OBJECT_CUBE_A[t])

IMAGES = {  # name: (w, h, colour)
    'startup': (176, 208, (60, 66, 80)),      # tileImages[3] on the startup screen
    'title0': (15, 66, (150, 120, 80)),       # scroll roller (drawn and mirrored)
    'title1': (16, 16, (90, 90, 90)),         # never drawn
    'title2': (88, 208, (70, 80, 100)),       # left half of the title background
    'title3': (166, 96, (120, 60, 60)),       # logo at (5, 10)
    'tiles': (128, 64, (96, 96, 110)),        # 32x32 tiles, codes 1..8
    'ground': (64, 80, (110, 95, 70)),        # tiled along the bottom
    'hud': (70, 14, (40, 40, 40)),            # bars at (19,3) and (17,9)
    'spr2': (198, 68, (140, 140, 150)),       # spike (LevelScreen rects 15..18)
    'effect': (86, 52, (200, 170, 90)),       # items and projectiles
    'item': (111, 23, (120, 100, 130)),       # Booklet type 24
    'base': (155, 43, (220, 220, 200)),       # hit sparks (Actor kind 0)
    'bg': (61, 94, (170, 110, 90)),           # object type 34
    'fall': (24, 21, (130, 120, 110)),        # what falls from above (Booklet type 34)
    'actor1': (405, 62, (230, 200, 120)),     # Actor kinds 1..3
    'actor2': (143, 58, (200, 230, 120)),
    'actor3': (139, 26, (120, 200, 230)),
    'far1': (96, 64, (80, 90, 110)),          # far layer sprite
    'near1': (24, 72, (60, 50, 45)),          # near layer sprite
    'icon': (89, 55, (100, 120, 100)),        # only dead code draws it
}
SPRITE_COLOURS = {0: (70, 110, 160), 1: (150, 80, 70), 3: (90, 140, 90),
                  4: (160, 130, 60), 5: (120, 70, 130), 6: (60, 120, 130)}


def main():
    write_file('SpData', sp_data())
    write_file('SceneInfo', scene_info())
    write_file('OtherInfo', other_info())
    for name, (w, hgt, c) in IMAGES.items():
        png(name, w, hgt, c)
    for t, img in enumerate(IMAGE):
        w, hgt = sheet_size(t)
        png('spr%d' % img, w, hgt, SPRITE_COLOURS[img])


if __name__ == '__main__':
    main()
