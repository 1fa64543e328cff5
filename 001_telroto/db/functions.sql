-- Stored functions of the telroto database, called by name from the services' settings
-- (iC4A.properties, Ord.properties) and from Res (GetKonto). Loaded by db/start-db.sh.
-- Tables come from the entities (toplink.ddl-generation create-tables); settings read here
-- live in rtr_setting under the same keys as the services' rtr_* properties.

DELIMITER //

-- Credit of a diner: payments less what the valid orders cost at the price-list prices valid on
-- the order's day for the diner's category then. Subsidised pieces (KusuC1) cost Cena1 when
-- p_dotace is '1', otherwise Cena2 like the unsubsidised pieces (KusuC2).
CREATE OR REPLACE FUNCTION GetKonto(p_strav INT, p_dotace VARCHAR(1)) RETURNS DOUBLE
READS SQL DATA
BEGIN
    RETURN COALESCE((SELECT SUM(p.Castka) FROM tplatby p WHERE p.Stravnik_Id = p_strav), 0)
         - COALESCE((SELECT SUM(o.KusuC1 * IF(p_dotace = '1', c.Cena1VcetneDPH, c.Cena2VcetneDPH) + o.KusuC2 * c.Cena2VcetneDPH)
                     FROM tobjednavky o
                     JOIN tstravnici s ON s.Stravnik_Id = o.Stravnik_Id AND s.PlatnostOd <= o.Datum
                          AND (s.PlatnostDo >= o.Datum OR s.PlatnostDo IS NULL)
                     JOIN tcenik c ON c.Kategorie_Id = s.Kategorie_Id AND c.Chod_Id = o.Chod_Id AND c.PlatnostCenyOd <= o.Datum
                          AND (c.PlatnostCenyDo >= o.Datum OR c.PlatnostCenyDo IS NULL)
                     WHERE o.Stravnik_Id = p_strav AND o.platne >= 0), 0);
END //

-- Price of a course on a day for the diner's category then: index 1 Cena1VcetneDPH (subsidised),
-- 2 Cena2VcetneDPH. NULL when no price is valid.
CREATE OR REPLACE FUNCTION CenaChodu(p_strav INT, p_datum DATE, p_chod INT, p_index INT) RETURNS DOUBLE
READS SQL DATA
BEGIN
    RETURN (SELECT IF(p_index = 2, c.Cena2VcetneDPH, c.Cena1VcetneDPH)
            FROM tstravnici s
            JOIN tcenik c ON c.Kategorie_Id = s.Kategorie_Id
            WHERE s.Stravnik_Id = p_strav AND s.PlatnostOd <= p_datum AND (s.PlatnostDo >= p_datum OR s.PlatnostDo IS NULL)
              AND c.Chod_Id = p_chod AND c.PlatnostCenyOd <= p_datum AND (c.PlatnostCenyDo >= p_datum OR c.PlatnostCenyDo IS NULL)
            LIMIT 1);
END //

-- Pieces ordered by all diners for a day, course and výdejna.
CREATE OR REPLACE FUNCTION PocetObj(p_datum DATE, p_chod INT, p_vyd INT) RETURNS INT
READS SQL DATA
BEGIN
    RETURN (SELECT COALESCE(SUM(o.Kusu), 0) FROM tobjednavky o
            WHERE o.Datum = p_datum AND o.Chod_Id = p_chod AND o.Vydejna_Id = p_vyd AND o.platne >= 0);
END //

-- Non-zero while ordering and cancelling are blocked (rtr_setting blockOrders other than 0).
CREATE OR REPLACE FUNCTION GetPovolObj() RETURNS BIGINT
READS SQL DATA
BEGIN
    RETURN (SELECT COUNT(*) FROM rtr_setting WHERE settingKey = 'blockOrders' AND settingValue <> 0);
END //

-- Orders (p_zmena > 0) or cancels (p_zmena < 0) pieces of a course for a diner, day and výdejna.
-- Returns 0 when written, else the refusal whose text is objIndexN:
-- 1 deadline passed, 2 not enough pieces left, 3 not enough credit, 4 one meal a day,
-- 5 one meal a course type, 6 not on the menu, 7 more cancelled than ordered and not issued,
-- 8 no valid price, 9 diner or výdejna template not valid.
-- With p_checkAll 1 the one-meal rules count the diner's orders at every výdejna, else at this one.
-- The first piece of a course a day is subsidised (KusuC1), the others are not (KusuC2). An order
-- cancelled down to no piece gets platne -1.
CREATE OR REPLACE FUNCTION SetObj(p_strav INT, p_datum DATE, p_chod INT, p_vyd INT, p_zmena INT,
                                  p_zdroj INT, p_vlast INT, p_checkAll INT) RETURNS INT
MODIFIES SQL DATA
BEGIN
    DECLARE v_kateg, v_id, v_kusu, v_vydano, v_max, v_pravidlo, v_c1, v_hromad INT;
    DECLARE v_limitKr, v_cena1, v_cena2 DOUBLE;
    DECLARE v_limit DATETIME;
    DECLARE v_dotace VARCHAR(1);

    SET v_kateg = (SELECT s.Kategorie_Id FROM tstravnici s WHERE s.Stravnik_Id = p_strav AND s.PlatnostOd <= p_datum
                   AND (s.PlatnostDo >= p_datum OR s.PlatnostDo IS NULL) LIMIT 1);
    IF v_kateg IS NULL THEN
        RETURN 9;
    END IF;
    SET v_limit = (SELECT IF(p_zmena > 0, TIMESTAMP(p_datum - INTERVAL r.daysobjednat DAY, TIME(r.objednatdo)),
                                          TIMESTAMP(p_datum - INTERVAL r.dayszrusit DAY, TIME(r.zrusitdo)))
                   FROM rtr_sablony r WHERE r.id_misto = p_vyd AND (r.id_kategorie = v_kateg OR r.id_kategorie = 0)
                   AND r.platiOd <= CURRENT_DATE AND (r.platiDo >= CURRENT_DATE OR r.platiDo IS NULL)
                   ORDER BY r.id_kategorie DESC LIMIT 1);
    IF v_limit IS NULL THEN
        RETURN 9;
    END IF;
    IF NOW() >= v_limit THEN
        RETURN 1;
    END IF;

    SET v_id = (SELECT o.Objednavka_Id FROM tobjednavky o WHERE o.Stravnik_Id = p_strav AND o.Datum = p_datum
                AND o.Chod_Id = p_chod AND o.Vydejna_Id = p_vyd AND o.platne >= 0 ORDER BY o.Objednavka_Id LIMIT 1);
    SET v_kusu = COALESCE((SELECT o.Kusu FROM tobjednavky o WHERE o.Objednavka_Id = v_id), 0);
    SET v_vydano = COALESCE((SELECT o.VydanoKusu FROM tobjednavky o WHERE o.Objednavka_Id = v_id), 0);
    IF v_kusu + p_zmena < v_vydano THEN
        RETURN 7;
    END IF;

    IF p_zmena > 0 THEN
        SET v_max = (SELECT j.jidel_max FROM jidlo j WHERE j.id_misto = p_vyd AND j.cid = p_chod AND j.datum = p_datum
                     AND j.schvaleno = 1 LIMIT 1);
        IF v_max IS NULL THEN
            RETURN 6;
        END IF;
        SET v_cena1 = CenaChodu(p_strav, p_datum, p_chod, 1);
        SET v_cena2 = CenaChodu(p_strav, p_datum, p_chod, 2);
        IF v_cena1 IS NULL THEN
            RETURN 8;
        END IF;
        IF PocetObj(p_datum, p_chod, p_vyd) + p_zmena > v_max THEN
            RETURN 2;
        END IF;

        -- the one-meal rules, as the services report them: the setting, the category's rule
        -- (2 a day, 1 a course type), and none for a collective diner under collective calculation
        SET v_pravidlo = (SELECT k.specialniPravidlo FROM tkategorie k WHERE k.Kategorie_Id = v_kateg);
        SET v_hromad = (SELECT COUNT(*) FROM tnastaveni n, tstravnici s WHERE n.KalHromad = 1 AND s.Hromadny = 1
                        AND s.Stravnik_Id = p_strav AND s.PlatnostOd <= p_datum AND (s.PlatnostDo >= p_datum OR s.PlatnostDo IS NULL));
        IF v_hromad = 0 AND (v_pravidlo = 2 OR EXISTS (SELECT 1 FROM rtr_setting WHERE settingKey = 'onlyOneMessPerDay' AND settingValue = 1))
           AND (SELECT COALESCE(SUM(o.Kusu), 0) FROM tobjednavky o WHERE o.Stravnik_Id = p_strav AND o.Datum = p_datum
                AND o.platne >= 0 AND (p_checkAll = 1 OR o.Vydejna_Id = p_vyd)) + p_zmena > 1 THEN
            RETURN 4;
        END IF;
        IF v_hromad = 0 AND (v_pravidlo = 1 OR EXISTS (SELECT 1 FROM rtr_setting WHERE settingKey = 'onlyOneMessPerMeal' AND settingValue = 1))
           AND (SELECT COALESCE(SUM(o.Kusu), 0) FROM tobjednavky o JOIN tchody t ON t.Chod_Id = o.Chod_Id
                WHERE o.Stravnik_Id = p_strav AND o.Datum = p_datum AND o.platne >= 0 AND (p_checkAll = 1 OR o.Vydejna_Id = p_vyd)
                AND t.TypChodu = (SELECT c.TypChodu FROM tchody c WHERE c.Chod_Id = p_chod)) + p_zmena > 1 THEN
            RETURN 5;
        END IF;

        SET v_dotace = IF(COALESCE((SELECT settingValue FROM rtr_setting WHERE settingKey = 'useDonation' LIMIT 1), 1) = 1, '1', '0');
        SET v_limitKr = (SELECT IF(s.SimulaceKr, s.LimitKr, 0) FROM tstravnici s WHERE s.Stravnik_Id = p_strav
                         AND s.PlatnostOd <= p_datum AND (s.PlatnostDo >= p_datum OR s.PlatnostDo IS NULL) LIMIT 1);
        SET v_c1 = LEAST(v_kusu + p_zmena, 1) - LEAST(v_kusu, 1);
        IF GetKonto(p_strav, v_dotace) + v_limitKr
           < v_c1 * IF(v_dotace = '1', v_cena1, v_cena2) + (p_zmena - v_c1) * v_cena2 THEN
            RETURN 3;
        END IF;
    END IF;

    IF v_id IS NULL THEN
        INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, DatumObj, CasObj,
                                 ZdrojObj_Id, VydanoKusu, VydanoZdroj, Burza, platne, VlastChodu_Id)
        VALUES (p_strav, p_vyd, p_datum, p_chod, p_zmena, LEAST(p_zmena, 1), p_zmena - LEAST(p_zmena, 1), CURRENT_DATE,
                CURRENT_TIME, p_zdroj, 0, 0, 0, 0, p_vlast);
    ELSE
        UPDATE tobjednavky SET Kusu = Kusu + p_zmena, KusuC1 = LEAST(Kusu, 1), KusuC2 = Kusu - LEAST(Kusu, 1),
               DatumObj = CURRENT_DATE, CasObj = CURRENT_TIME, ZdrojObj_Id = p_zdroj, platne = IF(Kusu > 0, 0, -1)
        WHERE Objednavka_Id = v_id;
    END IF;
    RETURN 0;
END //

DELIMITER ;
