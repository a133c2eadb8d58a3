-- Tables of the app database, run once when the database is created.
CREATE TABLE categories (
    id INTEGER PRIMARY KEY,
    name TEXT,
    image TEXT,
    count INTEGER DEFAULT 0
);

CREATE TABLE recipes (
    id INTEGER PRIMARY KEY,
    category_id INTEGER,
    name TEXT,
    intro TEXT,
    instruction TEXT,
    image TEXT,
    link TEXT,
    time TEXT,
    servings TEXT,
    calories TEXT,
    favorite INTEGER DEFAULT 0,
    rating INTEGER DEFAULT 0,
    posted INTEGER,
    video TEXT,
    tot_favs INTEGER DEFAULT 0
);

CREATE TABLE ingredients (
    id INTEGER PRIMARY KEY,
    recipe_id INTEGER,
    name TEXT
);

CREATE TABLE tags (
    recipe_id INTEGER,
    value TEXT,
    start_pos INTEGER,
    end_pos INTEGER,
    intro_instruction TEXT
);

CREATE TABLE user_recipes (
    id INTEGER PRIMARY KEY,
    category_id INTEGER,
    name TEXT,
    intro TEXT,
    instruction TEXT,
    image TEXT,
    link TEXT,
    time TEXT,
    servings TEXT,
    calories TEXT,
    favorite INTEGER DEFAULT 0,
    rating INTEGER DEFAULT 0,
    posted INTEGER,
    video TEXT,
    ingredients TEXT,
    user TEXT
);
