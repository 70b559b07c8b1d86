-- The bundled database (src/main/assets/mlz), readable: schema and seed rows.
-- Regenerate the asset after a change:
--   rm -f src/main/assets/mlz && sqlite3 src/main/assets/mlz < db/mlz.sql
--
-- MalazmDatabase.prepareDatabase copies the asset to the app's files when the app's versionCode
-- differs from the one it stored (VersionCodeDB), keeping the user rows of book, messages,
-- book_adv and tmp_mlz, then builds the fts4 tables virtual_mlz and virtual_mlz_pg from malazm
-- and malazim_pages. user_version is the helper's schema version (MalazmDatabase passes 1).
--
-- Dates: mlz_date is 'YYYY-MM-DD', or the bare year when only the year is known, or NULL;
-- month_hijri (1-12) and year_hijri are plain numbers, NULL when unknown.
-- Page text: pages are 1-based; a newline breaks the line, {...} marks a verse, *** shows a
-- star and X1X...X2X a highlight.

PRAGMA page_size = 1024;
PRAGMA user_version = 1;

CREATE TABLE m_master (
    m_id INTEGER PRIMARY KEY,
    m_name TEXT NOT NULL
);

CREATE TABLE malazm (
    mlz_id INTEGER PRIMARY KEY,
    mlz_name TEXT NOT NULL,
    m_xid INTEGER REFERENCES m_master (m_id),
    mlz_date TEXT,
    month_hijri INTEGER,
    year_hijri INTEGER,
    last_time_page INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE malazim_pages (
    mlz_id INTEGER NOT NULL REFERENCES malazm (mlz_id),
    mlz_page INTEGER NOT NULL,
    mlz_content TEXT NOT NULL,
    PRIMARY KEY (mlz_id, mlz_page)
);

-- User data, kept across a database replacement.
-- Edited pages: one row per page, so saving an edit again replaces it.
CREATE TABLE tmp_mlz (
    mlz_id INTEGER NOT NULL,
    page_no INTEGER NOT NULL,
    mlz_content TEXT NOT NULL,
    PRIMARY KEY (mlz_id, page_no)
);

-- Bookmarked pages (pageNo is 0-based). The reading screen inserts max(id)+1, which is NULL on
-- an empty table; an INTEGER PRIMARY KEY then takes the next rowid.
CREATE TABLE book (
    id INTEGER PRIMARY KEY,
    mlz_id INTEGER NOT NULL,
    mlz_name TEXT,
    pageNo INTEGER NOT NULL,
    date TEXT
);

-- Marks in a page, keyed by the id the page script gives the mark (page_no is 0-based).
CREATE TABLE book_adv (
    id TEXT PRIMARY KEY,
    mlz_id INTEGER NOT NULL,
    page_no INTEGER NOT NULL,
    book_date TEXT
);

CREATE TABLE messages (
    msg_id INTEGER PRIMARY KEY,
    msg_num INTEGER NOT NULL,
    msg_title TEXT,
    msg_date TEXT,
    msg_content TEXT,
    msg_read INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE notes (
    mlz_id INTEGER PRIMARY KEY,
    notes TEXT
);

INSERT INTO m_master VALUES
    (1, 'ملازم العقيدة'),
    (2, 'ملازم الفقه'),
    (3, 'دروس رمضان');

INSERT INTO malazm (mlz_id, mlz_name, m_xid, mlz_date, month_hijri, year_hijri) VALUES
    (1, 'أركان الإيمان', 1, '2019-03-05', 6, 1440),
    (2, 'الصلاة وأحكامها', 2, '2019-03-20', 7, 1440),
    (3, 'الزكاة ومصارفها', 2, '2020-11-10', 3, 1442),
    (4, 'التوحيد وأقسامه', 1, '2021', NULL, 1442),
    (5, 'أدب طالب العلم', 1, NULL, NULL, NULL),
    (67, 'فضل الصيام', 3, '2024-03-12', 9, 1445),
    (68, 'ليلة القدر', 3, '2024-03-20', 9, 1445),
    (69, 'زكاة الفطر', 3, '2024-04-01', 9, 1445),
    (91, 'وداع رمضان', 3, '2024-04-08', 9, 1445);

INSERT INTO malazim_pages VALUES
    (1, 1, 'أركان الإيمان ستة: الإيمان بالله، وملائكته، وكتبه، ورسله، واليوم الآخر، والقدر خيره وشره.
قال تعالى: {آمَنَ الرَّسُولُ بِمَا أُنْزِلَ إِلَيْهِ مِنْ رَبِّهِ وَالْمُؤْمِنُونَ}'),
    (1, 2, 'الركن الأول: الإيمان بالله، ويشمل الإيمان بوجوده وربوبيته وألوهيته وأسمائه وصفاته.
***
الركن الثاني: الإيمان بالملائكة، وهم عالم غيبي مخلوق من نور.'),
    (1, 3, 'الركن السادس: الإيمان بالقدر، وله أربع مراتب: العلم، والكتابة، والمشيئة، والخلق.'),
    (2, 1, 'الصلاة عماد الدين، وهي الركن الثاني من أركان الإسلام.
قال تعالى: {إِنَّ الصَّلَاةَ كَانَتْ عَلَى الْمُؤْمِنِينَ كِتَابًا مَوْقُوتًا}'),
    (2, 2, 'شروط الصلاة: الطهارة، ودخول الوقت، وستر العورة، واستقبال القبلة.
***
ومن ترك الصلاة متعمدا فقد أتى أمرا عظيما.'),
    (3, 1, 'الزكاة حق واجب في مال مخصوص لطائفة مخصوصة، وهي قرينة الصلاة في كتاب الله.
قال تعالى: {وَأَقِيمُوا الصَّلَاةَ وَآتُوا الزَّكَاةَ}'),
    (3, 2, 'مصارف الزكاة ثمانية، ذكرها الله في سورة التوبة: الفقراء والمساكين والعاملون عليها والمؤلفة قلوبهم.'),
    (4, 1, 'التوحيد ثلاثة أقسام: توحيد الربوبية، وتوحيد الألوهية، وتوحيد الأسماء والصفات.'),
    (4, 2, 'توحيد الالوهية هو إفراد الله بالعبادة، وهو معنى لا إله إلا الله.
***
وهو أول ما يدعى إليه الناس.'),
    (5, 1, 'أول ما يتحلى به طالب العلم الاخلاص، ثم العمل بما علم، فالعلم يزيد الايمان ويثبته.'),
    (5, 2, 'ومن أدبه الصبر على التعلم، والرفق بالمتعلم، وترك الجدال.'),
    (67, 1, 'الصيام ركن من أركان الإسلام، فرضه الله في شهر رمضان.
قال تعالى: {يَا أَيُّهَا الَّذِينَ آمَنُوا كُتِبَ عَلَيْكُمُ الصِّيَامُ}'),
    (67, 2, 'من فضائل الصيام أن X1Xالصيام جنةX2X يستتر بها العبد من النار.
***
وللصائم فرحتان: فرحة عند فطره، وفرحة عند لقاء ربه.'),
    (68, 1, 'ليلة القدر خير من ألف شهر، وتلتمس في العشر الأواخر من رمضان.
قال تعالى: {لَيْلَةُ الْقَدْرِ خَيْرٌ مِنْ أَلْفِ شَهْرٍ}'),
    (68, 2, 'ومن علاماتها أن تطلع الشمس صبيحتها لا شعاع لها.'),
    (69, 1, 'زكاة الفطر صاع من طعام عن كل مسلم، تخرج قبل صلاة العيد.'),
    (69, 2, 'وهي طهرة للصائم من اللغو والرفث، وطعمة للمساكين، وتجب زكاة الفطر على من يملك قوت يومه.
***
ويجوز إخراجها قبل العيد بيوم أو يومين.'),
    (91, 1, 'يودع المسلم رمضان بالاستغفار وشكر الله على التمام.'),
    (91, 2, 'ويستحب صيام ست من شوال بعد رمضان.
قال تعالى: {وَلِتُكْمِلُوا الْعِدَّةَ وَلِتُكَبِّرُوا اللَّهَ عَلَى مَا هَدَاكُمْ}');

VACUUM;
