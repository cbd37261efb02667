/*
 * Tests for the HAD snake game that run it without a window. Hra subclasses the game so the window
 * title is captured, the sketch path points at a JUnit temporary folder and drawing goes to an
 * off-screen Java2D image. Tests then call draw, key presses or single snake steps directly. They
 * inspect the map grid, the title, the presence fields and the hiscore file. On the map, 1 is the
 * head and higher positive numbers run toward the tail, -1 to -3 are food kinds and 0 is empty.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PSurfaceNone;
import processing.event.KeyEvent;

class HADTest {

  @TempDir
  Path slozka;

  /** HAD bez okna: titulek se zapisuje, kreslí se do obrázku v paměti a exit neukončí JVM. */
  static class Hra extends HAD {
    String titulek;
    boolean ukonceno;

    Hra(Path slozka) throws Exception {
      // The anonymous surface keeps the last title in titulek, so tests can assert what the game
      // would show in the window caption.
      surface = new PSurfaceNone(null) {
        {
          sketch = Hra.this;
        }

        @Override
        public void setTitle(String t) {
          titulek = t;
        }
      };
      // sketchPath is private in PApplet, so reflection points it at the temporary folder; the
      // loaded data and data/hiscore.xml then stay isolated per test.
      Field cesta = PApplet.class.getDeclaredField("sketchPath");
      cesta.setAccessible(true);
      cesta.set(this, slozka.toString());
      width = 800;
      height = 600;
      // A non-primary PGraphicsJava2D has to be sized and begun before setup, so that setup's
      // drawing calls have a target.
      g = new PGraphicsJava2D();
      g.setParent(this);
      g.setPrimary(false);
      g.setSize(width, height);
      g.beginDraw();
      setup();
    }

    @Override
    public void exitActual() {
      ukonceno = true;
    }

    /** Stisk klávesy tak, jak ho předává Processing. */
    void stisk(int k, int kod) {
      // For arrow keys k is PApplet.CODED and kod carries the arrow code, matching how Processing
      // reports them.
      handleKeyEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, (char) k, kod, false));
    }

    /** Spustí hru klávesou a celou mapu vyplní hodnotou. */
    void hraNaMape(int vypln) {
      // Any key in the menu starts a game, which places a snake and food; the fill then wipes them
      // so tests can lay out the map by hand.
      stisk('x', 0);
      for (int[] sloupec : mapa) {
        Arrays.fill(sloupec, vypln);
      }
    }

    /** Jeden krok hada tak, jak ho dělá draw. */
    void krok() {
      pricti_jedna();
      posun();
      // The reverse-direction check compares against posledniSmer, so updating it here makes each
      // krok count as a finished move, as in draw.
      posledniSmer = smer;
    }

    /** Kolik políček mapy má hodnotu od až do. */
    int pocet(int od, int az) {
      int n = 0;
      for (int[] sloupec : mapa) {
        for (int v : sloupec) {
          // Both bounds are inclusive, so pocet(-3, -1) counts all three food kinds.
          if (v >= od && v <= az) {
            n++;
          }
        }
      }
      return n;
    }

    /** Kolik snímků draw uběhne do dalšího kroku hada. */
    int snimkuNaKrok(int delka) {
      // Frame counting starts from a reset snimku, and the loop runs until draw wraps the counter
      // back to 0, which is when the snake moves. For example, length 2 gives 5 frames.
      delka_meho_hada = delka;
      snimku = 0;
      int n = 0;
      do {
        draw();
        n++;
      } while (snimku != 0);
      return n;
    }
  }

  @Test
  void startNactePodkladyAHiscore() throws Exception {
    Hra h = new Hra(slozka);
    for (PImage p : new PImage[] {h.schema, h.jidlo, h.jidlo2, h.jidlo3, h.menuPozadi[0], h.menuPozadi[1],
        h.menuPozadi[3], h.paktp}) {
      assertNotNull(p);
    }
    assertNotNull(h.createInput("sketch.png")); // ikona okna
    assertEquals(0, h.data.getInt("score"));
    assertEquals("In menu", h.presence.details);
    h.draw();
    assertEquals("MENU – HISCORE: 0", h.titulek);
  }

  @Test
  void menuDemoSnediObrazekAPrejdeNaDalsi() throws Exception {
    Hra h = new Hra(slozka);
    h.draw();
    assertEquals(0, h.menuObrazek);
    for (int i = 0; i < 10; i++) {
      h.draw();
    }
    assertEquals(13, h.delka_meho_hada); // každý krok sní jedno políčko obrázku
    // druhý obrázek je černý, jen jedno políčko má barvu
    PImage obrazek = h.createImage(h.sirka, h.vyska, PApplet.RGB);
    obrazek.set(20, 10, h.color(255));
    h.menuPozadi[1] = obrazek;
    // The 2000-frame cap keeps the test from hanging if the demo never moves to the next image.
    for (int i = 0; i < 2000 && h.menuObrazek == 0; i++) {
      h.draw();
    }
    assertEquals(1, h.menuObrazek);
    // Only the lit pixel (20,10) becomes a map cell with value -4, and its black neighbour stays
    // empty.
    assertEquals(-4, h.mapa[20][10]);
    assertEquals(0, h.mapa[21][10]);
    assertEquals("MENU – HISCORE: 0", h.titulek);
  }

  @Test
  void klavesaVMenuZacneHru() throws Exception {
    Hra h = new Hra(slozka);
    h.stisk('x', 0);
    assertFalse(h.menu);
    assertEquals("SNAKE score: 2", h.titulek);
    assertEquals(1, h.pocet(1, 1));
    assertEquals(1, h.pocet(-3, -1));
    assertEquals(h.sirka * h.vyska - 2, h.pocet(0, 0)); // zbytek mapy je prázdný
    h.snimkuNaKrok(2);
    assertEquals("In game", h.presence.details);
    assertEquals("Score: 2 HI: 0", h.presence.state);
  }

  @Test
  void rizeniSipkamiAWasdBezOtoceni() throws Exception {
    Hra h = new Hra(slozka);
    h.stisk('x', 0);
    // smer 3 means down; 1 is up, 2 right and 4 left, as the later asserts show.
    h.delka_meho_hada = 3;
    h.smer = 3;
    h.krok();
    h.stisk(PApplet.CODED, PApplet.UP); // dolů nejde otočit nahoru
    assertEquals(3, h.smer);
    h.stisk(PApplet.CODED, PApplet.LEFT);
    assertEquals(4, h.smer);
    h.krok();
    h.stisk('d', 0);
    assertEquals(4, h.smer);
    // The uppercase key is accepted too.
    h.stisk('W', 0);
    assertEquals(1, h.smer);
    h.krok();
    h.stisk(PApplet.CODED, PApplet.RIGHT);
    assertEquals(2, h.smer);
    h.krok();
    h.stisk('s', 0);
    assertEquals(3, h.smer);
    h.krok();
    h.stisk('a', 0); // dvě klávesy v jednom kroku: nahoru by had vjel do krku
    h.stisk('w', 0);
    // 'a' was allowed because the last step went down. 'w' is then checked against that same down
    // move, so it is rejected as a reversal.
    assertEquals(4, h.smer);
    h.krok();
    assertFalse(h.menu);
    h.stisk(PApplet.ESC, PApplet.ESC); // ve hře ESC nezavře okno
    assertFalse(h.ukonceno);
    assertFalse(h.menu);
  }

  @Test
  void jidloProdlouziHadaAZrychli() throws Exception {
    Hra h = new Hra(slozka);
    h.hraNaMape(0);
    h.delka_meho_hada = 3;
    h.mapa[8][10] = 3;
    h.mapa[9][10] = 2;
    h.mapa[10][10] = 1;
    h.mapa[12][10] = -1;
    h.smer = 2;
    h.krok();
    // After pricti_jedna the tail cell holds 4, which is greater than the length 3, so it is
    // cleared.
    assertEquals(0, h.mapa[8][10]); // ocas odešel při délce+1
    assertEquals(3, h.pocet(1, 3));
    h.krok();
    assertEquals(1, h.mapa[12][10]);
    assertEquals(4, h.delka_meho_hada);
    assertEquals("SNAKE score: 4", h.titulek);
    assertEquals(1, h.pocet(-3, -1));

    // Longer snakes step in fewer frames: lengths 2, 26 and 50 give 5, 3 and 1 frames.
    assertEquals(5, h.snimkuNaKrok(2));
    assertEquals(3, h.snimkuNaKrok(26));
    assertEquals(1, h.snimkuNaKrok(50));
  }

  @Test
  void jidloPadneJenNaPrazdnePoleVeTrechDruzich() throws Exception {
    Hra h = new Hra(slozka);
    h.hraNaMape(5);
    Arrays.fill(h.mapa[7], 0); // volný je jen sloupec x = 7
    h.delka_meho_hada = 10;
    boolean[] druhy = new boolean[4];
    // A fixed seed makes the 30 placements repeatable while still covering all three food kinds.
    h.randomSeed(3);
    for (int i = 0; i < 30; i++) {
      h.jidlo();
      assertEquals(7, h.jx);
      // The food value's negation, 1 to 3, indexes druhy; clearing the cell keeps column 7 free
      // for the next placement.
      druhy[-h.mapa[h.jx][h.jy]] = true;
      h.mapa[h.jx][h.jy] = 0;
    }
    assertTrue(druhy[1] && druhy[2] && druhy[3]);
  }

  @Test
  void konecHryUlozHiscoreProDalsiStart() throws Exception {
    Hra h = new Hra(slozka);
    h.hraNaMape(0);
    h.mapa[h.sirka - 1][10] = 1; // hlava u zdi, jede doprava
    h.smer = 2;
    h.delka_meho_hada = 5;
    h.krok();
    h.krok();
    assertTrue(h.menu);
    assertEquals("GAME OVER, SCORE: 5 HISCORE: 0", h.titulek);
    // A new Hra on the same folder reads this file back, as the second game checks.
    assertTrue(Files.exists(slozka.resolve("data/hiscore.xml")));
    h.draw();
    assertEquals(3, h.menuObrazek); // gameover.png
    assertEquals("In menu", h.presence.details);

    Hra dalsi = new Hra(slozka);
    assertEquals(5, dalsi.data.getInt("score"));
    dalsi.hraNaMape(0);
    dalsi.mapa[10][10] = 1; // hlava narazí do těla
    dalsi.mapa[11][10] = 2;
    dalsi.smer = 2;
    dalsi.delka_meho_hada = 3;
    dalsi.krok();
    dalsi.krok();
    assertEquals("GAME OVER, SCORE: 3 HISCORE: 5", dalsi.titulek);
    // A score of 3 is lower than the stored 5, so the saved hiscore is left unchanged.
    assertEquals(5, new Hra(slozka).data.getInt("score"));
  }

  @Test
  void escVMenuUkonciAVypneDiscord() throws Exception {
    Hra h = new Hra(slozka);
    PrintStream puvodni = System.out;
    ByteArrayOutputStream vystup = new ByteArrayOutputStream();
    // System.out is captured to check the exit messages and is restored in finally, so later tests
    // print normally.
    System.setOut(new PrintStream(vystup, true));
    try {
      h.stisk(PApplet.ESC, PApplet.ESC);
    } finally {
      System.setOut(puvodni);
    }
    assertTrue(h.ukonceno);
    // The "Discord: konec" line comes from DiscordRPC.Discord_Shutdown. The test expects it right
    // after the game's own "konec" line.
    assertTrue(vystup.toString().contains("konec\nDiscord: konec"));
  }
}
