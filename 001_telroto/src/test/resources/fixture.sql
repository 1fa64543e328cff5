-- Test and demo data: two diners of surname Novák with chips, a third whose record has expired,
-- two výdejny, a menu from today on, prices, payments, today's orders and two terminals.
-- Dates are relative to CURRENT_DATE. Load it after the program has created the tables.
DELETE FROM alergeny; DELETE FROM alergeny_jidlo; DELETE FROM dodavatel; DELETE FROM ic4a; DELETE FROM jidlo;
DELETE FROM rtr_meals; DELETE FROM rtr_messes; DELETE FROM rtr_sablony; DELETE FROM rtr_setting; DELETE FROM rtr_symbols;
DELETE FROM rtr_terminals; DELETE FROM talergstr; DELETE FROM tcenik; DELETE FROM tchodvyd; DELETE FROM tchody;
DELETE FROM tcipy; DELETE FROM tdruhplatby; DELETE FROM tkategorie; DELETE FROM tnastaveni; DELETE FROM tobjednavky;
DELETE FROM torg; DELETE FROM tpiny; DELETE FROM tplatby; DELETE FROM tskupiny; DELETE FROM tstravnici;
DELETE FROM tstravnicistat; DELETE FROM ttridy; DELETE FROM ttypychodu; DELETE FROM tvlastchodu; DELETE FROM tvydejny;
DELETE FROM tzakvyd; DELETE FROM tzasji; DELETE FROM tzpusobplatby;

INSERT INTO tnastaveni (Nastaveni_id, KalHromad, pvcr) VALUES (1, 0, 0);
INSERT INTO rtr_setting (setting_id, settingKey, settingValue) VALUES
  (1, 'useDonation', 1), (2, 'useBurza', 0), (3, 'onlyOneMessPerDay', 0), (4, 'onlyOneMessPerMeal', 0), (5, 'blockOrders', 0);
INSERT INTO tkategorie (Kategorie_Id, KategorieTxt, VelikostPorce, specialniPravidlo) VALUES (1, 'Dospělí', 1, 0), (2, 'Žáci', 2, 2);
INSERT INTO tskupiny (Skupina_Id, SkupinaTxt) VALUES (1, 'Zaměstnanci');
INSERT INTO ttridy (Trida_Id, TridaTxt) VALUES (1, '9.A');
INSERT INTO torg (Org_Id, OrgTxt) VALUES (1, 'Telroto s.r.o.');
INSERT INTO tcipy (Cip_Id, CipKod, CipStav, Cipuv_id) VALUES (1, 'CHIP001', 0, 0), (2, 'CHIP002', 0, 0), (3, 'FREE01', 1, 0), (4, 'CHIP003', 0, 0);
INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikCis, EvCis, Hromadny, StravnikUliceCislo, StravnikMesto, StravnikPSC,
  StravnikCisloUctu, StravnikPredcisli, StravnikKodBanky, StravnikVarSymbol, StravnikGSM, StravnikEMail, PlatnostOd, PlatnostDo,
  Cip_Id, Kategorie_Id, Skupina_Id, Trida_Id, SimulaceKr, LimitKr, Org_Id) VALUES
  (1, 1, 1001, 'E001', 0, 'Dlouhá 1', 'Praha', '11000', '123456789', '19', '0100', '111', '+420601000001', 'jan@example.cz',
   CURRENT_DATE - INTERVAL 1 YEAR, NULL, 1, 1, 1, 1, 0, 0, 1),
  (2, 2, 1002, 'E002', 0, 'Krátká 2', 'Brno', '60200', NULL, NULL, NULL, '222', NULL, NULL,
   CURRENT_DATE - INTERVAL 1 YEAR, NULL, 2, 1, NULL, NULL, 0, 0, NULL),
  (3, 3, 1003, 'E003', 0, NULL, NULL, NULL, NULL, NULL, NULL, '333', NULL, NULL,
   CURRENT_DATE - INTERVAL 1 YEAR, CURRENT_DATE - INTERVAL 1 DAY, 4, 1, NULL, NULL, 0, 0, NULL);
INSERT INTO tstravnicistat (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, StravnikLoginName, StravnikPassword, DatumNarozeni,
  defaultVydejna, FixVyd, ZakZast) VALUES
  (1, 'Jan', 'Novák', 'jnovak', 'heslo1', '1980-05-17', 0, 0, NULL),
  (2, 'Petr', 'Novák', 'pnovak', 'heslo2', '1985-01-02', 2, 0, 'Marie Nováková'),
  (3, 'Karel', 'Starý', 'kstary', 'heslo3', NULL, 0, 0, NULL);
INSERT INTO tvydejny (Vydejna_Id, VydejnaTxt, ZkrV, verejna, PoradiVyd) VALUES (1, 'Hlavní jídelna', 'HJ', 1, 1), (2, 'Výdejna Sever', 'VS', 1, 2);
INSERT INTO ttypychodu (TypChodu_Id, TypChoduTxt) VALUES (1, 'Hlavní jídlo'), (2, 'Polévka');
INSERT INTO tchody (Chod_Id, ChodTxt, ZkratkaChodu, ZobrazitChod, TypChodu) VALUES (1, 'Oběd 1', 'O1', 1, 1), (2, 'Oběd 2', 'O2', 1, 1), (3, 'Polévka', 'P', 1, 2);
INSERT INTO tchodvyd (ChodVyd_id, Chod_id, Vydejna_id, Act) VALUES (1, 1, 1, 1), (2, 2, 1, 1), (3, 3, 1, 1), (4, 1, 2, 1);
INSERT INTO tvlastchodu (VlastChodu_Id, VlastChoduTxt) VALUES (1, 'Běžné');
INSERT INTO tcenik (Cenik_Id, Kategorie_Id, Chod_Id, Cena1VcetneDPH, Cena2VcetneDPH, PlatnostCenyOd, PlatnostCenyDo) VALUES
  (1, 1, 1, 40, 80, CURRENT_DATE - INTERVAL 1 YEAR, NULL), (2, 1, 2, 45, 90, CURRENT_DATE - INTERVAL 1 YEAR, NULL),
  (3, 1, 3, 10, 20, CURRENT_DATE - INTERVAL 1 YEAR, NULL);
INSERT INTO jidlo (id, id_misto, datum, cid, str, schvaleno, jidel_max) VALUES
  (1, 1, CURRENT_DATE, 1, 'Svíčková na smetaně', 1, 50), (2, 1, CURRENT_DATE, 2, 'Rizoto', 1, 50), (3, 1, CURRENT_DATE, 3, 'Gulášová', 1, 50),
  (4, 1, CURRENT_DATE + INTERVAL 1 DAY, 1, 'Řízek s bramborem', 1, 2), (5, 1, CURRENT_DATE + INTERVAL 1 DAY, 2, 'Špagety', 1, 30),
  (6, 1, CURRENT_DATE + INTERVAL 1 DAY, 3, 'Hovězí vývar', 1, 30), (7, 1, CURRENT_DATE + INTERVAL 2 DAY, 1, 'Guláš', 1, 30),
  (8, 2, CURRENT_DATE + INTERVAL 1 DAY, 1, 'Řízek s bramborem', 1, 20);
INSERT INTO alergeny (id, cislo, nazev, zkratka) VALUES (1, 1, 'Lepek', 'L'), (3, 3, 'Vejce', 'V'), (7, 7, 'Mléko', 'M');
INSERT INTO alergeny_jidlo (id, id_jidlo, id_alergen) VALUES (1, 4, 1), (2, 4, 7), (3, 4, 3);
INSERT INTO talergstr (AlergStr_id, Stravnik_id, Alergeny_id) VALUES (1, 1, 1), (2, 1, 3);
-- one template per výdejna and course: orders until 23:59:59 of the day before the meal, cancels
-- until 23:59:59 of the meal's day, issued all day
INSERT INTO rtr_sablony (id, id_misto, vydejOd, vydejDo, id_kategorie, hromadne, platiOd, platiDo, objednatdo, zrusitdo,
  daysobjednat, dayszrusit, Variant, Priority, poradi_jid, burzaOd, burzaDo, id_svatek, dayOfWeek) VALUES
  (1, 1, '2000-01-01 00:00:00', '2000-01-01 23:59:59', 0, 0, CURRENT_DATE - INTERVAL 1 YEAR, CURRENT_DATE + INTERVAL 1 YEAR, '2000-01-01 23:59:59',
   '2000-01-01 23:59:59', 1, 0, 1, 1, 1, '2000-01-01 07:00:00', '2000-01-01 10:00:00', NULL, 0),
  (2, 1, '2000-01-01 00:00:00', '2000-01-01 23:59:59', 0, 0, CURRENT_DATE - INTERVAL 1 YEAR, CURRENT_DATE + INTERVAL 1 YEAR, '2000-01-01 23:59:59',
   '2000-01-01 23:59:59', 1, 0, 2, 1, 2, '2000-01-01 07:00:00', '2000-01-01 10:00:00', NULL, 0),
  (3, 1, '2000-01-01 00:00:00', '2000-01-01 23:59:59', 0, 0, CURRENT_DATE - INTERVAL 1 YEAR, CURRENT_DATE + INTERVAL 1 YEAR, '2000-01-01 23:59:59',
   '2000-01-01 23:59:59', 1, 0, 3, 1, 3, '2000-01-01 07:00:00', '2000-01-01 10:00:00', NULL, 0),
  (4, 2, '2000-01-01 00:00:00', '2000-01-01 23:59:59', 0, 0, CURRENT_DATE - INTERVAL 1 YEAR, CURRENT_DATE + INTERVAL 1 YEAR, '2000-01-01 23:59:59',
   '2000-01-01 23:59:59', 1, 0, 1, 1, 1, '2000-01-01 07:00:00', '2000-01-01 10:00:00', NULL, 0);
INSERT INTO tzpusobplatby (ZpusobPlatby_Id, ZpusobPlatbyTxt) VALUES (1, 'Převodem');
INSERT INTO tdruhplatby (DruhPlatby_Id, DruhPlatbyTxt) VALUES (1, 'Záloha');
INSERT INTO tplatby (Platba_Id, Stravnik_Id, DatumPlatby, ZpusobPlatby_Id, DruhPlatby_Id, Castka) VALUES
  (1, 1, CURRENT_DATE - INTERVAL 10 DAY, 1, 1, 300), (2, 1, CURRENT_DATE - INTERVAL 2 DAY, 1, 1, 200), (3, 2, CURRENT_DATE - INTERVAL 5 DAY, 1, 1, 100);
-- today: Jan has course 1 and the soup at výdejna 1 (credit 500 - 40 - 10 = 450)
INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, DatumObj, CasObj,
  ZdrojObj_Id, VydanoKusu, VydanoZdroj, Burza, platne, VlastChodu_Id) VALUES
  (1, 1, 1, CURRENT_DATE, 1, 1, 1, 0, CURRENT_DATE - INTERVAL 3 DAY, '10:00:00', 1, 0, 0, 0, 0, 1),
  (2, 1, 1, CURRENT_DATE, 3, 1, 1, 0, CURRENT_DATE - INTERVAL 3 DAY, '10:01:00', 1, 0, 0, 0, 0, 1);
INSERT INTO ic4a (id, kod, url, misto, nazev, podpora, posl_kontrola, posl_u_kontrola, vysledek_posl_kont) VALUES
  (1, 100, 'http://localhost:8080/iC4A', 'Praha', 'Školní jídelna Telroto', '+420 222 333 444', CURRENT_DATE, CURRENT_DATE - INTERVAL 1 DAY, 1);
INSERT INTO dodavatel (id, nazev, ulice, obec, psc, ico, dico, telefon, email, pracovnik, cislo_uctu, kod_banky, nazev_banky, provozovna) VALUES
  (1, 'Velkoobchod Maso', 'Masná 5', 'Kladno', '27201', '11111111', 'CZ11111111', '+420 777 000 111', 'maso@example.cz', 'Pavel Řezník', '99887766', '0300', 'ČSOB', 0),
  (2, 'Školní jídelna Telroto', 'Školní 12', 'Praha', '11000', '12345678', 'CZ12345678', '+420 222 333 444', 'jidelna@example.cz', 'Jana Vařečková', '1234567890', '0800', 'Česká spořitelna', 1);
INSERT INTO rtr_terminals (id, place_id) VALUES (1, 1), (2, 2);
INSERT INTO rtr_meals (id, meal_id, terminal_id, moreBeep, vydejod, vydejdo, velikostPorce) VALUES
  (1, 1, 1, 0, CURRENT_DATE - INTERVAL 1 DAY, CURRENT_DATE + INTERVAL 1 DAY + INTERVAL 86399 SECOND, 1),
  (2, 2, 1, 0, CURRENT_DATE - INTERVAL 1 DAY, CURRENT_DATE + INTERVAL 1 DAY + INTERVAL 86399 SECOND, 1),
  (3, 3, 1, 1, CURRENT_DATE - INTERVAL 1 DAY, CURRENT_DATE + INTERVAL 1 DAY + INTERVAL 86399 SECOND, 1);
INSERT INTO rtr_messes (id, terminal_id, meal_id, showposition, velikostPorce, vydejod, vydejdo) VALUES
  (1, 1, 1, 1, 1, CURRENT_DATE - INTERVAL 1 DAY, CURRENT_DATE + INTERVAL 1 DAY + INTERVAL 86399 SECOND),
  (2, 1, 3, 2, 1, CURRENT_DATE - INTERVAL 1 DAY, CURRENT_DATE + INTERVAL 1 DAY + INTERVAL 86399 SECOND);
INSERT INTO rtr_symbols (symbol_id, terminal_id, chod_id, indexCeny, velikostPorce, symbol) VALUES (1, 1, 1, 1, 1, 'A'), (2, 1, 2, 1, 1, 'B'), (3, 1, 3, 1, 1, 'C');
INSERT INTO tpiny (Pin_Id, Stravnik_Id, Pin, Act, PlatnostOd, PlatnostDo) VALUES
  (1, 2, '4321', 1, CURRENT_DATE - INTERVAL 1 YEAR, NULL), (2, 1, '4321', 0, CURRENT_DATE - INTERVAL 1 YEAR, NULL);
