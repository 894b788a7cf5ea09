/*
 * Holds static data and no logic: scalar int positions and int arrays of identifiers. In every
 * array the values ascend from left to right, and values beginning 0x0101 come before those
 * beginning 0x7f03. The scalars are compile-time constants that callers inline. Each array is
 * built once when the class initializes, and every reader gets that same array object. No code
 * here ties a position to an array, so callers must keep them matched: a position past an array's
 * last index throws ArrayIndexOutOfBoundsException.
 */
package app.resources;

public final class StyleableIds {
  /**
   * attrIndexA, attrIndexB and attrIndexC hold 3, 4 and 5. The same numbers recur under other
   * names below, so a value alone does not show which constant a caller used.
   */
  public static final int attrIndexA = 3;
  /**
   * Names ending in 0 form separate runs: attrIndexv0 to attrIndexA0 count 0 to 5, and attrIndexK0
   * to attrIndexW0 count 0 to 12. attrIndexa0 then resumes at 14, with no 0-suffixed name holding
   * 13, and climbs to attrIndext0 = 33.
   */
  public static final int attrIndexA0 = 5;
  /**
   * Names ending in 1 run 0 to 15 from attrIndexm1 through attrIndexB1. attrIndexB1 = 15 is in
   * range only for arrays of 16 or more entries, the size of attrIdSetB0 and attrIdSetl1.
   */
  public static final int attrIndexA1 = 14;
  /**
   * Names ending in 2 climb from attrIndexp2 = 0 to attrIndexB2 = 12, so the largest needs at
   * least 13 entries, as attrIdSetK, attrIdSetJ0 and attrIdSeto2 have.
   */
  public static final int attrIndexA2 = 11;
  public static final int attrIndexB = 4;
  public static final int attrIndexB1 = 15;
  public static final int attrIndexB2 = 12;
  public static final int attrIndexC = 5;
  public static final int attrIndexD1 = 0;
  public static final int attrIndexE1 = 1;
  /**
   * attrIndexE2, attrIndexF2 and attrIndexG2 count 0, 1, 2, one of several short runs that each
   * restart at 0.
   */
  public static final int attrIndexE2 = 0;
  public static final int attrIndexF = 0;
  public static final int attrIndexF2 = 1;
  public static final int attrIndexG = 1;
  public static final int attrIndexG2 = 2;
  public static final int attrIndexH = 2;
  public static final int attrIndexI = 3;
  public static final int attrIndexK0 = 0;
  public static final int attrIndexK1 = 0;
  public static final int attrIndexL0 = 1;
  public static final int attrIndexL1 = 1;
  /**
   * Single-letter names from attrIndexM = 0 to attrIndexZ = 13 rise by one per letter. attrIndexZ
   * therefore fits only arrays of 14 or more entries, the length of attrIdSetl2.
   */
  public static final int attrIndexM = 0;
  public static final int attrIndexM0 = 2;
  public static final int attrIndexM1 = 2;
  public static final int attrIndexN = 1;
  public static final int attrIndexN0 = 3;
  public static final int attrIndexN1 = 3;
  public static final int attrIndexO = 2;
  public static final int attrIndexO0 = 4;
  public static final int attrIndexO1 = 4;
  public static final int attrIndexP = 3;
  public static final int attrIndexP0 = 5;
  public static final int attrIndexP1 = 5;
  public static final int attrIndexQ = 4;
  public static final int attrIndexQ0 = 6;
  public static final int attrIndexQ1 = 6;
  public static final int attrIndexR = 5;
  public static final int attrIndexR0 = 7;
  public static final int attrIndexR1 = 7;
  public static final int attrIndexS = 6;
  public static final int attrIndexS0 = 8;
  public static final int attrIndexS1 = 8;
  public static final int attrIndexT = 7;
  public static final int attrIndexT0 = 9;
  public static final int attrIndexT1 = 9;
  public static final int attrIndexU = 8;
  public static final int attrIndexU0 = 10;
  public static final int attrIndexU1 = 10;
  public static final int attrIndexV = 9;
  public static final int attrIndexV0 = 11;
  public static final int attrIndexV1 = 11;
  public static final int attrIndexW = 10;
  public static final int attrIndexW0 = 12;
  public static final int attrIndexX = 11;
  public static final int attrIndexY = 12;
  public static final int attrIndexY0 = 0;
  public static final int attrIndexZ = 13;
  public static final int attrIndexa0 = 14;
  public static final int attrIndexa1 = 0;
  public static final int attrIndexb0 = 15;
  public static final int attrIndexb1 = 1;
  public static final int attrIndexb2 = 0;
  public static final int attrIndexc0 = 16;
  public static final int attrIndexd0 = 17;
  public static final int attrIndexd2 = 0;
  public static final int attrIndexe0 = 18;
  public static final int attrIndexf0 = 19;
  public static final int attrIndexf1 = 0;
  public static final int attrIndexg0 = 20;
  public static final int attrIndexg1 = 1;
  /**
   * attrIndexh through attrIndexm count 0 to 5, a six-position run that fits six-entry arrays such
   * as attrIdGroupD or attrIdSetc1.
   */
  public static final int attrIndexh = 0;
  public static final int attrIndexh0 = 21;
  public static final int attrIndexh1 = 2;
  public static final int attrIndexh2 = 0;
  public static final int attrIndexi = 1;
  public static final int attrIndexi0 = 22;
  public static final int attrIndexi2 = 1;
  public static final int attrIndexj = 2;
  public static final int attrIndexj0 = 23;
  public static final int attrIndexj2 = 2;
  public static final int attrIndexk = 3;
  public static final int attrIndexk0 = 24;
  public static final int attrIndexl = 4;
  public static final int attrIndexl0 = 25;
  public static final int attrIndexm = 5;
  public static final int attrIndexm0 = 26;
  public static final int attrIndexm1 = 0;
  public static final int attrIndexn0 = 27;
  public static final int attrIndexn1 = 1;
  public static final int attrIndexo0 = 28;
  public static final int attrIndexo1 = 2;
  public static final int attrIndexp = 0;
  public static final int attrIndexp0 = 29;
  public static final int attrIndexp1 = 3;
  public static final int attrIndexp2 = 0;
  public static final int attrIndexq = 1;
  public static final int attrIndexq0 = 30;
  public static final int attrIndexq1 = 4;
  public static final int attrIndexq2 = 1;
  public static final int attrIndexr0 = 31;
  public static final int attrIndexr1 = 5;
  public static final int attrIndexr2 = 2;
  public static final int attrIndexs0 = 32;
  public static final int attrIndexs1 = 6;
  public static final int attrIndexs2 = 3;
  /**
   * attrIndext0 = 33 is the highest position in the class. It is in range only for an array of at
   * least 34 entries: the 34-entry attrIdSetL, or attrIdGroupV.
   */
  public static final int attrIndext0 = 33;
  public static final int attrIndext1 = 7;
  public static final int attrIndext2 = 4;
  public static final int attrIndexu1 = 8;
  public static final int attrIndexu2 = 5;
  public static final int attrIndexv0 = 0;
  public static final int attrIndexv1 = 9;
  public static final int attrIndexv2 = 6;
  public static final int attrIndexw0 = 1;
  public static final int attrIndexw1 = 10;
  public static final int attrIndexw2 = 7;
  public static final int attrIndexx = 0;
  public static final int attrIndexx0 = 2;
  public static final int attrIndexx1 = 11;
  public static final int attrIndexx2 = 8;
  public static final int attrIndexy = 1;
  public static final int attrIndexy0 = 3;
  public static final int attrIndexy1 = 12;
  public static final int attrIndexy2 = 9;
  public static final int attrIndexz = 2;
  public static final int attrIndexz0 = 4;
  public static final int attrIndexz1 = 13;
  public static final int attrIndexz2 = 10;

  /**
   * Holds 29 values. Five of them (0x7f030033, 0x7f030034, 0x7f0300f6, 0x7f0301dc, 0x7f030244)
   * also appear in attrIdGroupD, so a change meant for both must be made in each array.
   */
  public static final int[] attrIdGroupA = new int[] {
  	0x7f030033, 0x7f030034, 0x7f030035, 0x7f0300a4, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9, 0x7f0300b7, 0x7f0300be, 0x7f0300bf, 0x7f0300ca, 0x7f0300f6, 0x7f0300fb, 0x7f030100, 0x7f030101, 0x7f030104, 0x7f03010e, 0x7f03011a, 0x7f030171, 0x7f03017e, 0x7f030192, 0x7f03019c, 0x7f03019d, 0x7f0301d9, 0x7f0301dc, 0x7f03023a, 0x7f030244
  };

  /**
   * Single entry, so index 0 is its only valid position. The same value opens attrIdSetG0 and
   * attrIdSetj1.
   */
  public static final int[] attrIdGroupB = new int[] {
  	0x010100b3
  };

  /**
   * Single entry whose value also leads attrIdSetK.
   */
  public static final int[] attrIdGroupC = new int[] {
  	0x0101013f
  };

  /**
   * Of its six values, 0x7f030086 is the only one not also found in attrIdGroupA.
   */
  public static final int[] attrIdGroupD = new int[] {
  	0x7f030033, 0x7f030034, 0x7f030086, 0x7f0300f6, 0x7f0301dc, 0x7f030244
  };

  public static final int[] attrIdGroupE = new int[] {
  	0x7f0300d1, 0x7f03010f
  };

  /**
   * Eight entries. Its first value, 0x010100f2, also appears in attrIdSetm2 and attrIdSetK2.
   */
  public static final int[] attrIdGroupF = new int[] {
  	0x010100f2, 0x7f030059, 0x7f03005a, 0x7f030168, 0x7f030169, 0x7f03017b, 0x7f0301bf, 0x7f0301c1
  };

  /**
   * Its first value, 0x010100d4, also opens attrIdSetJ1 and attrIdSetJ2.
   */
  public static final int[] attrIdGroupG = new int[] {
  	0x010100d4, 0x0101048f, 0x01010540, 0x7f0300ca, 0x7f0300d2, 0x7f030163
  };

  /**
   * Four consecutive values, 0x7f0301cf through 0x7f0301d2, so positions 0 to 3 map to them in
   * order.
   */
  public static final int[] attrIdGroupN = new int[] {
  	0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0301d2
  };

  public static final int[] attrIdGroupO = new int[] {
  	0x7f03015f, 0x7f030160
  };

  /**
   * Like attrIdGroupS below, it has four entries: one 0x0101 value followed by three 0x7f03
   * values.
   */
  public static final int[] attrIdGroupR = new int[] {
  	0x01010119, 0x7f0301cb, 0x7f030238, 0x7f030239
  };

  /**
   * Its first value, 0x01010142, also appears in attrIdSetl2.
   */
  public static final int[] attrIdGroupS = new int[] {
  	0x01010142, 0x7f030235, 0x7f030236, 0x7f030237
  };

  /**
   * All seven entries begin 0x0101. The first, 0x01010034, also opens attrIdGroupU, attrIdSetL and
   * attrIdSetD2.
   */
  public static final int[] attrIdGroupT = new int[] {
  	0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
  };

  public static final int[] attrIdGroupU = new int[] {
  	0x01010034, 0x7f03002c, 0x7f03002d, 0x7f03002e, 0x7f03002f, 0x7f030030, 0x7f0300e5, 0x7f0300e8, 0x7f030122, 0x7f030164, 0x7f030215
  };

  /**
   * The largest array here, with over a hundred entries. Its run from 0x7f030000 to 0x7f03001e
   * skips 0x7f03000d, which appears instead in attrIdSetH1. Its second value, 0x010100ae, also
   * opens attrIdSetI1.
   */
  public static final int[] attrIdGroupV = new int[] {
  	0x01010057, 0x010100ae, 0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025, 0x7f03002b, 0x7f030042, 0x7f030053, 0x7f030054, 0x7f030055, 0x7f030056, 0x7f030057, 0x7f03005b, 0x7f03005c, 0x7f030067, 0x7f03006c, 0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090, 0x7f030091, 0x7f030092, 0x7f030093, 0x7f030094, 0x7f030096, 0x7f0300b0, 0x7f0300bb, 0x7f0300bc, 0x7f0300bd, 0x7f0300c0, 0x7f0300c2, 0x7f0300c5, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8, 0x7f0300c9, 0x7f030100, 0x7f03010d, 0x7f030166, 0x7f030167, 0x7f03016a, 0x7f03016b, 0x7f03016c, 0x7f03016d, 0x7f03016e, 0x7f03016f, 0x7f030170, 0x7f030188, 0x7f030189, 0x7f03018a, 0x7f030191, 0x7f030193, 0x7f0301a2, 0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301b0, 0x7f0301b1, 0x7f0301b3, 0x7f0301b4, 0x7f0301c8, 0x7f0301c9, 0x7f0301e1, 0x7f030220, 0x7f030221, 0x7f030222, 0x7f030223, 0x7f030225, 0x7f030226, 0x7f030227, 0x7f030228, 0x7f03022b, 0x7f03022c, 0x7f030246, 0x7f030247, 0x7f030248, 0x7f030249, 0x7f030254, 0x7f030256, 0x7f030257, 0x7f030258, 0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e, 0x7f03025f
  };

  public static final int[] attrIdGroupW = new int[] {
  	0x7f030036, 0x7f0300da, 0x7f0300db, 0x7f0300dc, 0x7f0300dd, 0x7f0300fc
  };

  /**
   * Ten entries. Five of them (0x7f0300ca, 0x7f030114, 0x7f030119, 0x7f03011f, 0x7f03017a) also
   * appear in attrIdSetJ1.
   */
  public static final int[] attrIdSetD = new int[] {
  	0x7f0300ca, 0x7f030114, 0x7f030116, 0x7f030118, 0x7f030119, 0x7f03011d, 0x7f03011e, 0x7f03011f, 0x7f030121, 0x7f03017a
  };

  public static final int[] attrIdSetE = new int[] {
  	0x7f03003c, 0x7f03003d, 0x7f03003f, 0x7f030040
  };

  /**
   * Single entry, so only index 0 is valid.
   */
  public static final int[] attrIdSetJ = new int[] {
  	0x7f030026
  };

  /**
   * Thirteen entries, enough for positions up to 12 such as attrIndexB2.
   */
  public static final int[] attrIdSetK = new int[] {
  	0x0101013f, 0x01010140, 0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad, 0x7f0300ae
  };

  /**
   * Thirty-four entries, valid indexes 0 to 33. That is exactly the span of the attrIndexa0 to
   * attrIndext0 run.
   */
  public static final int[] attrIdSetL = new int[] {
  	0x01010034, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f030069, 0x7f03006a, 0x7f03006b, 0x7f03006d, 0x7f03006e, 0x7f03006f, 0x7f030071, 0x7f030072, 0x7f030073, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f03007b, 0x7f03007c, 0x7f03007d, 0x7f03007f, 0x7f030080, 0x7f030081, 0x7f030082, 0x7f030083, 0x7f030084, 0x7f030085, 0x7f0300fa, 0x7f030105, 0x7f030109, 0x7f0301a9, 0x7f0301bd, 0x7f03022d, 0x7f03022f
  };

  public static final int[] attrIdSetu0 = new int[] {
  	0x7f030068, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f0301c2, 0x7f0301c3
  };

  /**
   * Sixteen entries, indexes 0 to 15.
   */
  public static final int[] attrIdSetB0 = new int[] {
  	0x7f030089, 0x7f03008a, 0x7f0300af, 0x7f0300d3, 0x7f0300d4, 0x7f0300d5, 0x7f0300d6, 0x7f0300d7, 0x7f0300d8, 0x7f0300d9, 0x7f0301ab, 0x7f0301ad, 0x7f0301d4, 0x7f03023a, 0x7f03023b, 0x7f030245
  };

  public static final int[] attrIdSetC0 = new int[] {
  	0x7f030128, 0x7f030129
  };

  public static final int[] attrIdSetD0 = new int[] {
  	0x010101a5, 0x0101031f, 0x7f030027
  };

  public static final int[] attrIdSetE0 = new int[] {
  	0x01010107, 0x7f03005d, 0x7f03005e
  };

  public static final int[] attrIdSetF0 = new int[] {
  	0x7f030120, 0x7f0301d3
  };

  /**
   * Seven entries. It starts with the same value as attrIdGroupB.
   */
  public static final int[] attrIdSetG0 = new int[] {
  	0x010100b3, 0x7f030125, 0x7f030126, 0x7f030127, 0x7f030153, 0x7f03015c, 0x7f03015d
  };

  /**
   * Its two values equal the first two entries of attrIdSetF1.
   */
  public static final int[] attrIdSetH0 = new int[] {
  	0x7f030047, 0x7f030048
  };

  public static final int[] attrIdSetI0 = new int[] {
  	0x7f030029, 0x7f03002a, 0x7f030038, 0x7f03008b, 0x7f0300c3, 0x7f0300f3, 0x7f0301c7, 0x7f030231
  };

  /**
   * Thirteen entries. 0x7f030036 and 0x7f030037 here also appear in attrIdSetl1 and attrIdSetJ2,
   * and 0x7f030036 in attrIdGroupW.
   */
  public static final int[] attrIdSetJ0 = new int[] {
  	0x7f030036, 0x7f030037, 0x7f030041, 0x7f0300ca, 0x7f0300de, 0x7f0300df, 0x7f0300fa, 0x7f030103, 0x7f030178, 0x7f030196, 0x7f0301a9, 0x7f0301bd, 0x7f030252
  };

  /**
   * Single entry.
   */
  public static final int[] attrIdSetX0 = new int[] {
  	0x7f03003b
  };

  public static final int[] attrIdSetZ0 = new int[] {
  	0x7f03011b, 0x7f030165
  };

  /**
   * Six consecutive values, 0x7f0300e9 through 0x7f0300ee.
   */
  public static final int[] attrIdSetc1 = new int[] {
  	0x7f0300e9, 0x7f0300ea, 0x7f0300eb, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee
  };

  public static final int[] attrIdSetd1 = new int[] {
  	0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0300e7, 0x7f0300ef, 0x7f0300f0, 0x7f0300f1, 0x7f030251
  };

  public static final int[] attrIdSete1 = new int[] {
  	0x01010109, 0x01010200, 0x7f0300f2
  };

  public static final int[] attrIdSeti1 = new int[] {
  	0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f0300bf, 0x7f0300c1, 0x7f030179, 0x7f0301bc
  };

  public static final int[] attrIdSetj1 = new int[] {
  	0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
  };

  /**
   * Two consecutive values, both beginning 0x0101.
   */
  public static final int[] attrIdSetk1 = new int[] {
  	0x010102ac, 0x010102ad
  };

  /**
   * Sixteen entries. Its last two values are the whole of attrIdSetC1.
   */
  public static final int[] attrIdSetl1 = new int[] {
  	0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f030036, 0x7f030037, 0x7f0300b2, 0x7f030104, 0x7f030106, 0x7f030107, 0x7f030108, 0x7f03010a, 0x7f03010b, 0x7f0301a9, 0x7f0301d5, 0x7f0301d6
  };

  public static final int[] attrIdSetC1 = new int[] {
  	0x7f0301d5, 0x7f0301d6
  };

  /**
   * Thirty-two entries, one short of the 34 that attrIndext0 = 33 would need. It holds 0x7f0301f9,
   * the value missing from the run in attrIdSetn2.
   */
  public static final int[] attrIdSetF1 = new int[] {
  	0x7f030047, 0x7f030048, 0x7f030070, 0x7f03007a, 0x7f03007e, 0x7f03008c, 0x7f03008d, 0x7f030093, 0x7f030094, 0x7f030095, 0x7f0300c9, 0x7f0300e6, 0x7f030173, 0x7f030174, 0x7f03017f, 0x7f0301ac, 0x7f0301c4, 0x7f0301f9, 0x7f030216, 0x7f030217, 0x7f030218, 0x7f030219, 0x7f03021a, 0x7f03021b, 0x7f03021c, 0x7f03021d, 0x7f03021e, 0x7f03021f, 0x7f030224, 0x7f030229, 0x7f03022a, 0x7f03022e
  };

  /**
   * Five of its six values (all but 0x010101e0) also appear in attrIdSetH1.
   */
  public static final int[] attrIdSetG1 = new int[] {
  	0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
  };

  /**
   * Twenty-three entries: thirteen beginning 0x0101, then ten beginning 0x7f03.
   */
  public static final int[] attrIdSetH1 = new int[] {
  	0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f03000d, 0x7f03001f, 0x7f030020, 0x7f030028, 0x7f0300a3, 0x7f03010a, 0x7f03010b, 0x7f030180, 0x7f0301bb, 0x7f03024a
  };

  public static final int[] attrIdSetI1 = new int[] {
  	0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f030194, 0x7f0301d7
  };

  public static final int[] attrIdSetJ1 = new int[] {
  	0x010100d4, 0x010100dd, 0x0101011f, 0x7f0300ca, 0x7f0300f5, 0x7f030114, 0x7f030115, 0x7f030117, 0x7f030119, 0x7f03011c, 0x7f03011f, 0x7f03017a
  };

  /**
   * Its first value, 0x01010176, also appears in attrIdSetk2.
   */
  public static final int[] attrIdSetW1 = new int[] {
  	0x01010176, 0x010102c9, 0x7f030183
  };

  public static final int[] attrIdSetX1 = new int[] {
  	0x7f0301ce
  };

  public static final int[] attrIdSetY1 = new int[] {
  	0x7f030184, 0x7f030187
  };

  /**
   * Eleven entries, two of them beginning 0x0101.
   */
  public static final int[] attrIdSetZ1 = new int[] {
  	0x010100c4, 0x010100f1, 0x7f0300e0, 0x7f0300e1, 0x7f0300e2, 0x7f0300e3, 0x7f0300e4, 0x7f030124, 0x7f0301a7, 0x7f0301c6, 0x7f0301cc
  };

  public static final int[] attrIdSeta2 = new int[] {
  	0x7f030110
  };

  public static final int[] attrIdSetc2 = new int[] {
  	0x7f03003e
  };

  /**
   * Seventeen entries. 0x0101011f here also appears in attrIdSetL, attrIdSetJ1 and attrIdSetg2.
   */
  public static final int[] attrIdSete2 = new int[] {
  	0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f03007f, 0x7f030097, 0x7f0300ba, 0x7f0300f4, 0x7f03010c, 0x7f030123, 0x7f0301a0, 0x7f0301a1, 0x7f0301ae, 0x7f0301af, 0x7f0301d8, 0x7f0301dd, 0x7f030255
  };

  public static final int[] attrIdSetf2 = new int[] {
  	0x7f0301c4, 0x7f0301c5
  };

  public static final int[] attrIdSetg2 = new int[] {
  	0x0101011f, 0x7f0300ca, 0x7f030175
  };

  public static final int[] attrIdSetk2 = new int[] {
  	0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f030192
  };

  /**
   * Fourteen entries, indexes 0 to 13, matching the attrIndexM to attrIndexZ run.
   */
  public static final int[] attrIdSetl2 = new int[] {
  	0x01010124, 0x01010125, 0x01010142, 0x7f0301be, 0x7f0301ca, 0x7f0301df, 0x7f0301e0, 0x7f0301e2, 0x7f030232, 0x7f030233, 0x7f030234, 0x7f03024e, 0x7f03024f, 0x7f030250
  };

  public static final int[] attrIdSetm2 = new int[] {
  	0x01010002, 0x010100f2, 0x0101014f
  };

  /**
   * Twenty-five entries running from 0x7f0301e3 to 0x7f0301fc with 0x7f0301f9 skipped. Positions
   * after 0x7f0301f8 are therefore one lower than the raw offset from the first value.
   */
  public static final int[] attrIdSetn2 = new int[] {
  	0x7f0301e3, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6, 0x7f0301e7, 0x7f0301e8, 0x7f0301e9, 0x7f0301ea, 0x7f0301eb, 0x7f0301ec, 0x7f0301ed, 0x7f0301ee, 0x7f0301ef, 0x7f0301f0, 0x7f0301f1, 0x7f0301f2, 0x7f0301f3, 0x7f0301f4, 0x7f0301f5, 0x7f0301f6, 0x7f0301f7, 0x7f0301f8, 0x7f0301fa, 0x7f0301fb, 0x7f0301fc
  };

  /**
   * Thirteen entries. Its last two values, 0x7f0300e8 and 0x7f030215, also appear in attrIdGroupU.
   */
  public static final int[] attrIdSeto2 = new int[] {
  	0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x7f0300e8, 0x7f030215
  };

  /**
   * Twenty-eight entries: two beginning 0x0101 and twenty-six beginning 0x7f03.
   */
  public static final int[] attrIdSetC2 = new int[] {
  	0x0101009a, 0x01010150, 0x7f03004a, 0x7f03004b, 0x7f03004c, 0x7f03004d, 0x7f03004e, 0x7f03004f, 0x7f030050, 0x7f030051, 0x7f030052, 0x7f0300b3, 0x7f0300b4, 0x7f0300b5, 0x7f0300b6, 0x7f0300cf, 0x7f0300d0, 0x7f0300f7, 0x7f0300f8, 0x7f0300f9, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff, 0x7f03018c, 0x7f03018d, 0x7f03018e, 0x7f03018f, 0x7f030190
  };

  public static final int[] attrIdSetD2 = new int[] {
  	0x01010034, 0x7f0300cd, 0x7f0300ce
  };

  /**
   * Twenty-nine entries. It shares the six values 0x7f0300a4 through 0x7f0300a9 with attrIdGroupA.
   */
  public static final int[] attrIdSetH2 = new int[] {
  	0x010100af, 0x01010140, 0x7f030058, 0x7f030087, 0x7f030088, 0x7f0300a4, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9, 0x7f030171, 0x7f030172, 0x7f030176, 0x7f03017c, 0x7f03017d, 0x7f030192, 0x7f0301d9, 0x7f0301da, 0x7f0301db, 0x7f03023a, 0x7f03023c, 0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030240, 0x7f030241, 0x7f030242, 0x7f030243
  };

  /**
   * Its first value, 0x01010000, is the lowest number in any array here.
   */
  public static final int[] attrIdSetI2 = new int[] {
  	0x01010000, 0x010100da, 0x7f030185, 0x7f030186, 0x7f030230
  };

  public static final int[] attrIdSetJ2 = new int[] {
  	0x010100d4, 0x7f030036, 0x7f030037
  };

  /**
   * Three entries, all beginning 0x0101, the last array in the class.
   */
  public static final int[] attrIdSetK2 = new int[] {
  	0x010100d0, 0x010100f2, 0x010100f3
  };
}
