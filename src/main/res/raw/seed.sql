-- First rows of the app database, run once after schema.sql.

INSERT INTO categories (id, name, image, count) VALUES
(1, 'Supa', 'chef', 0),
(2, 'Sallata', 'chef', 0),
(3, 'Makarona dhe rizoto', 'chef', 0),
(4, 'Mish', 'chef', 0),
(5, 'Peshk', 'chef', 0),
(6, 'Ëmbëlsira', 'chef', 0),
(12, 'Receta nga përdoruesit', 'chef', 0),
(197, 'Menu javore', 'chef', 0);

INSERT INTO recipes (id, category_id, name, intro, instruction, image, link, time, servings, calories, favorite, rating, posted, video, tot_favs) VALUES
(5655, 197, 'Menu javore 1', 'Nje recete per cdo dite te javes dhe dy receta shtese per fundjaven.', 'Zgjidh recetën e dites dhe hape per ta pare te plote.', 'http://api.recipes.example/images/5655.jpg', '', '', '', '', 0, 500, 20261201, '', 12),
(5630, 1, 'Supa me perime', 'Nje supe e lehte me perime te stines, e ngrohte per ditet e ftohta.', 'Pri perimet ne kubike. Ziej ato ne uje me kripe per 30 minuta. Shto vaj ulliri dhe sherbeje te nxehte.', 'http://api.recipes.example/images/5630.jpg', '', '40 min', '4 persona', 'E lehtë', 1, 870, 20260310, '', 25),
(5361, 4, 'Qofte turke ne skare', 'Qofte turke me mish vici dhe erëza, te pjekura ne skare.', 'Perziej mishin me qepe, kripe dhe piper. Forma qofte dhe piqi ne skare 15 minuta.', 'http://api.recipes.example/images/5361.jpg', '', '35 min', '4 persona', 'Mesatare', 0, 640, 20260405, '', 9),
(5636, 5, 'Peshk ne furre me patate', 'Nje tave me peshk dhe patate, e pjekur ne stil spanjolle me limon e hudher.', 'Vendos patatet ne tave dhe peshkun siper. Piqe ne 200 grade per 35 minuta.', 'http://api.recipes.example/images/5636.jpg', '', '50 min', '4 persona', 'Mesatare', 0, 720, 20260502, '', 14),
(5639, 3, 'Makarona me salce domatesh', 'Makarona italiane me salce domatesh, borzilok dhe djathe.', 'Ziej makaronat. Gatuaj domatet me hudher per 15 minuta. Perziej dhe sherbe me djathe.', 'http://api.recipes.example/images/5639.jpg', '', '25 min', '2 persona', 'E lehtë', 0, 760, 20261120, '', 18),
(677, 4, 'Tave kosi', 'Receta klasike shqiptare me mish qengji, kos dhe veze.', 'Piq mishin me oriz. Rrih kosin me vezet dhe miellin, hidhe siper dhe piqe 40 minuta.', 'http://api.recipes.example/images/677.jpg', '', '1 orë 30 min', '6 persona', 'Mesatare', 0, 930, 20250915, '', 40),
(4246, 3, 'Rizoto me kerpudha', 'Rizoto italiane me kerpudha te egra dhe djathe parmixhano.', 'Kaurdis orizin dhe shto lengun pak nga pak. Ne fund shto kerpudhat dhe djathin.', 'http://api.recipes.example/images/4246.jpg', '', '35 min', '3 persona', 'Mesatare', 0, 840, 20260618, '', 21),
(5646, 6, 'Embelsira me molle', 'Nje embelsire e ngrohte me molle dhe kanelle, si tarta franceze, per fundin e javes.', 'Pri mollet dhe perziej me sheqer dhe kanelle. Mbuloji me brume dhe piqi 30 minuta.', 'http://api.recipes.example/images/5646.jpg', '', '45 min', '8 persona', 'E lehtë', 0, 560, 20261208, '', 7),
(5619, 2, 'Sallate greke', 'Sallate greke me domate, kastravec, ullinj dhe djathe feta.', 'Pri perimet, shto ullinjte dhe djathin. Ere me vaj ulliri dhe rigon.', 'http://api.recipes.example/images/5619.jpg', '', '10 min', '2 persona', 'shumë e lehtë', 0, 800, 20261125, '', 16),
(5651, 6, 'Embelsira me cokollate', 'Embelsira me cokollate per nje darke romantike, sherbeje me akullore.', 'Shkri cokollaten me gjalpe. Perziej me vezet dhe sheqerin. Piqe 12 minuta.', 'http://api.recipes.example/images/5651.jpg', '', '15 min', '4 persona', 'E lehtë', 1, 950, 20261212, '', 33),
(101, 2, 'Sallate me ton', 'Sallate e shpejte me ton, fasule dhe qepe te kuqe.', 'Kullo tonin dhe perziej me fasulet dhe qepen. Ere me limon.', 'http://api.recipes.example/images/101.jpg', '', '10 min', '2 persona', 'shumë e lehtë', 1, 900, 20260720, '', 28),
(102, 1, 'Supa me pule', 'Supe klasike me pule dhe oriz, si ajo e gjyshes.', 'Ziej pulen 40 minuta. Shto orizin dhe limonin ne fund.', 'http://api.recipes.example/images/102.jpg', '', '1 orë', '6 persona', 'E lehtë', 0, 520, 20260115, '', 11),
(103, 6, 'Akullore me luleshtrydhe', 'Akullore e bere ne shtepi me luleshtrydhe, e dashur per femije.', 'Perziej luleshtrydhet me ajke dhe sheqer. Ngrije 5 ore.', 'http://api.recipes.example/images/103.jpg', '', '10 min + 5 orë koha e qëndrimit në frigorifer', '6 persona', 'E lehtë', 0, 580, 20260801, '', 10),
(104, 3, 'Makarona pikante me karkaleca', 'Makarona pikante me karkaleca dhe speca djegës, me salce meksikane.', 'Ziej makaronat. Kaurdis karkalecat me hudher dhe spec djegës per 5 minuta.', 'http://api.recipes.example/images/104.jpg', '', '12 min', '2 persona', 'E lehtë', 0, 680, 20260610, '', 13),
(105, 4, 'Tacos meksikane', 'Tacos meksikane pikante me mish te grire, fasule dhe avokado, te njohura edhe ne kuzhinen amerikane.', 'Gatuaj mishin me erëza. Mbush tortillat me mish, fasule dhe avokado.', 'http://api.recipes.example/images/105.jpg', '', '30 min', '4 persona', 'Mesatare', 0, 380, 20251110, '', 5),
(106, 4, 'Qebap turke', 'Qebap turke me mish qengji dhe salce kosi.', 'Marino mishin nje nate. Piqe ne hell dhe sherbeje me buke pita.', 'http://api.recipes.example/images/106.jpg', '', '1 orë', '4 persona', 'Mesatare', 0, 420, 20250612, '', 6),
(107, 6, 'Torte franceze me cokollate', 'Embelsira franceze me cokollate te zeze, e bute ne mes.', 'Shkri cokollaten dhe perziej me vezet dhe miellin. Piqe 25 minuta.', 'http://api.recipes.example/images/107.jpg', '', '40 min', '10 persona', 'E vështirë', 1, 820, 20260214, '', 30),
(108, 5, 'Paella spanjolle', 'Oriz me peshk, karkaleca dhe shafran, receta spanjolle e bregdetit.', 'Kaurdis orizin me shafran, shto lengun e peshkut dhe frutat e detit. Gatuaj 20 minuta.', 'http://api.recipes.example/images/108.jpg', '', '45 min', '6 persona', 'E vështirë', 0, 600, 20250820, '', 8),
(109, 4, 'Burger amerikane', 'Burger amerikane me mish vici, djathe cedar dhe sallate.', 'Forma peta mishi dhe piqi ne tigan 4 minuta nga secila ane.', 'http://api.recipes.example/images/109.jpg', '', '25 min', '2 persona', 'E lehtë', 0, 340, 20250430, '', 4),
(110, 6, 'Embelsire romantike me dredheza', 'Nje embelsire e lehte me dredheza dhe krem per nje darke romantike.', 'Rrih kremin me sheqer dhe shtroje mbi dredhezat.', 'http://api.recipes.example/images/110.jpg', '', '20 min', '2 persona', 'E lehtë', 0, 300, 20250214, '', 3),
(111, 1, 'Supa me patate', 'Supe e trashe me patate dhe presh, e ngrohte dhe e lire.', 'Ziej patatet dhe preshin, bluaji dhe shto pak qumesht.', 'http://api.recipes.example/images/111.jpg', '', '35 min', '4 persona', 'E lehtë', 0, 460, 20250105, '', 2),
(112, 2, 'Sallate me kerpudha', 'Sallate e ngrohte me kerpudha te pjekura dhe djathe si ne sallaten greke, pa mish.', 'Piq kerpudhat ne tigan. Perziej me rukola dhe ere me uthull balsamike.', 'http://api.recipes.example/images/112.jpg', '', '20 min', '2 persona', 'E lehtë', 0, 260, 20241020, '', 1),
(113, 4, 'Fergese me speca', 'Fergese tradicionale me speca, domate dhe gjize.', 'Skuq specat dhe domatet, shto gjizen dhe piqe 20 minuta.', NULL, '', '15 min', '4 persona', 'E lehtë', 0, 0, 20240101, '', 0),
(114, 3, 'Rizoto me shafran', 'Rizoto italiane e verdhe me shafran dhe gjalpe.', 'Kaurdis orizin, shto shafranin dhe lengun pak nga pak. Lere te pushoje 5 minuta.', 'http://api.recipes.example/images/114.jpg', '', '30 min + 5 min koha e pushimit të rizotos', '4 persona', 'Mesatare', 0, 700, 20261215, '', 15);

INSERT INTO ingredients (id, recipe_id, name) VALUES
(1, 5630, '2 karota'),
(2, 5630, '1 kungull'),
(3, 5630, '2 patate'),
(4, 5630, '1 luge vaj ulliri'),
(5, 101, '1 kanace ton'),
(6, 101, '200 g fasule'),
(7, 101, '1 qepe e kuqe'),
(8, 5651, '100 g cokollate e zeze'),
(9, 5651, '50 g gjalpe'),
(10, 5651, '2 veze');

INSERT INTO tags (recipe_id, value, start_pos, end_pos, intro_instruction) VALUES
(5630, 'supe', 4, 8, 'intro'),
(5630, 'perime', 20, 26, 'intro'),
(102, 'supe', 0, 4, 'intro'),
(102, 'klasike', 5, 12, 'intro'),
(102, 'pule', 16, 20, 'intro'),
(111, 'supe', 0, 4, 'intro'),
(5639, 'makarona', 0, 8, 'intro'),
(5639, 'italiane', 9, 17, 'intro'),
(104, 'makarona', 0, 8, 'intro'),
(104, 'pikante', 9, 16, 'intro'),
(114, 'rizoto', 0, 6, 'intro'),
(114, 'italiane', 7, 15, 'intro'),
(4246, 'rizoto', 0, 6, 'intro'),
(4246, 'italiane', 7, 15, 'intro'),
(5619, 'greke', 8, 13, 'intro'),
(5619, 'djathe feta', 47, 58, 'intro'),
(5651, 'embelsira', 0, 9, 'intro'),
(5651, 'cokollate', 13, 22, 'intro'),
(5651, 'darke romantike', 31, 46, 'intro'),
(107, 'embelsira', 0, 9, 'intro'),
(107, 'cokollate', 22, 31, 'intro'),
(107, 'franceze', 10, 18, 'intro'),
(5646, 'embelsire', 4, 13, 'intro'),
(110, 'embelsire', 4, 13, 'intro'),
(110, 'darke romantike', 51, 66, 'intro'),
(103, 'akullore', 0, 8, 'intro'),
(103, 'per femije', 52, 62, 'intro'),
(105, 'meksikane', 6, 15, 'intro'),
(105, 'pikante', 16, 23, 'intro'),
(106, 'turke', 6, 11, 'intro'),
(5361, 'turke', 6, 11, 'intro'),
(5636, 'peshk', 12, 17, 'intro'),
(5636, 'me peshk', 9, 17, 'intro'),
(108, 'peshk', 8, 13, 'intro'),
(108, 'me peshk', 5, 13, 'intro'),
(677, 'klasike', 7, 14, 'intro'),
(112, 'pa mish', 74, 81, 'intro');

INSERT INTO user_recipes (id, category_id, name, intro, instruction, image, link, time, servings, calories, posted, video, ingredients, user) VALUES
(1, 12, 'Byrek me spinaq', 'Byrek me peta te holla, spinaq dhe gjize, si e bente gjyshja.', 'Hap petet dhe shtro spinaqin me gjizen. Piqe 45 minuta.', 'http://api.recipes.example/images/user1.jpg', '', '1 orë', '8 persona', 'Mesatare', 20261110, '', 'Peta, 500 g spinaq, 250 g gjize, 2 veze', 'drita'),
(2, 12, 'Petulla te gjyshes', 'Petulla te buta per mengjes, me mjalte ose djathe.', 'Perziej miellin me maja dhe uje. Lere te vije dhe skuqi ne vaj te nxehte.', 'http://api.recipes.example/images/user2.jpg', '', '2 orë', '6 persona', 'E lehtë', 20261020, '', '500 g miell, 1 luge maja, uje, vaj', 'arben'),
(3, 2, 'Sallate me fasule', 'Sallate e ftohte me fasule te bardha dhe qepe te njoma.', 'Perziej fasulet me qepen dhe majdanozin. Ere me vaj dhe uthull.', 'http://api.recipes.example/images/user3.jpg', '', '15 min', '4 persona', 'E lehtë', 20260905, '', '400 g fasule, 2 qepe te njoma, majdanoz', 'mira'),
(4, 6, 'Bakllava me arra', 'Bakllava e festave me arra dhe sherbet.', 'Shtro petet me arra, prije ne romb dhe piqe. Hidh sherbetin e ftohte.', 'http://api.recipes.example/images/user4.jpg', '', '3 orë', '12 persona', 'E vështirë', 20251220, '', 'Peta, 300 g arra, gjalpe, sheqer', 'besa'),
(5, 12, 'Flija', 'Flija ne sac, shtrese pas shtrese.', 'Hidh brumin shtrese pas shtrese dhe piqe nen sac.', NULL, '', '4 orë', '10 persona', 'E vështirë', 20250701, '', 'Miell, uje, kos, gjalpe', 'genti');

-- Category counts, with the statement NotificationScheduler runs after each insert.

update categories set count = (select count(*) from recipes a where a.category_id=categories.id) + (select count(*) from user_recipes a where a.category_id=categories.id);
