import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

import processing.core.PApplet;
import processing.core.PImage;
import processing.data.XML;
import processing.opengl.PJOGL;

public class HAD extends PApplet {

  int sirka = 32; //šířka herní plochy
  int vyska = 24; //výška herní plochy
  /**
   * Cell codes: 0 is empty, 1 is a freshly placed head, 2 and up is the body aging by one per
   * step, -1 to -3 are food and -4 is menu background.
   */
  int mapa[][] = new int[sirka][vyska]; //mapa na které se pohybuje had
  int delka_meho_hada = 2;
  int smer; // 1=nahoru; 2=doprava; 3=dolu; 4=doleva
  int posledniSmer = 3; //směr, kterým had naposledy opravdu udělal krok
  PImage schema, jidlo, jidlo2, jidlo3; // obrázky
  int x, y; //souřadnice, pro kterou se aktuálně kontroluje z jaké strany přichází had
  boolean hra = true; //jestli je hra spustena, používá se pro GAME OVER
  boolean hrat = true; //jestli se hra naposledy vůbec spustila
  boolean menu = true;
  int cas = 0;
  int hx, hy, jx, jy; //hx - hlavička x, hy - hlavička y, jx - jídlo x, jy - jídlo y 
  int obrazku = 2;
  int menuObrazek = -1; //obrazek na pozadi v menu
  PImage menuPozadi[] = new PImage[obrazku + 2]; 
  PImage menuGameOver, paktp;
  int snimku;
  boolean odehranaHra = false;
  boolean AIVEHRE = false;
  
  XML xml, data;
  
  DiscordRPC lib = DiscordRPC.INSTANCE;
  DiscordEventHandlers handlers;
  DiscordRichPresence presence;
  
  public void setup() { 
    schema = loadImage("schema2.jpg");
    jidlo = loadImage("jidlo.png");
    jidlo2 = loadImage("jidlo2.png");
    jidlo3 = loadImage("jidlo3.png");
    menuPozadi[0] = loadImage("menu3.png");
    menuPozadi[1] = loadImage("menu4.png");
    menuPozadi[3] = loadImage("gameover.png");
    paktp = loadImage("paktp.png");
    frameRate(60);
    x = 0;
    y = 1;
    smer = 3;
    mapa[0][0] = 1;
    hra = true; 
    
    String applicationId = "YOUR_DISCORD_APPLICATION_ID";
    String steamId = "";
    
    handlers = new DiscordEventHandlers();
    lib.Discord_Initialize(applicationId, handlers, true, steamId);
    
    presence = new DiscordRichPresence();
    presence.largeImageKey = "snake";
    presence.details = "In menu";
    lib.Discord_UpdatePresence(presence);
                       
    xml = loadXML("hiscore.xml");
    data = xml.getChild("data");
    println(data.getInt("score"));
  }

  public void settings() {
    size(800, 600, P3D);
    PJOGL.setIcon(new String[]{"sketch.png"});
  }

  public void draw() {
    snimku++;
    if (hra && hrat) { // hra se hraje
      if (menu) {
        AI();
        // Reaching (0,0) with value 1 signals a finished round: setup seeds it, and game over sets
        // it again in pricti_jedna, so the menu board is rebuilt from the next picture.
        if (mapa[0][0] == 1) { //GAME OVER
          println("novej obrazek");
          presence.details = "In menu";
          presence.state = "";
          lib.Discord_UpdatePresence(presence);
          // After game over menuObrazek is 2, so this makes 3 and shows gameover.png. The next
          // rebuild gives 4, which the second check wraps to 0.
          menuObrazek++; //zkouška jestli tahle podmínka funguje, protože být tu 2x může být problém(když GAME OVER přijde na 2. klocek která blikne)
          if (!odehranaHra) {
            surface.setTitle("MENU – HISCORE: " + data.getInt("score"));
          }
          if (menuObrazek == obrazku) {
            menuObrazek = 0;
          }
          if (menuObrazek >= obrazku + 2) {
            menuObrazek = 0;
          }
          delka_meho_hada = 2; //reset had
          for (int y = 0; y < vyska; y++) {
            for (int x = 0; x < sirka; x++) {
              // Black pixels become empty cells and any other colour becomes -4, so each picture
              // needs at least 32x24 pixels.
              if (menuPozadi[menuObrazek].get(x, y) == color(0)) {
                mapa[x][y] = 0;
              } else {
                mapa[x][y] = -4;
              }
            }
          }
          // This seeds the demo head at (0,1). It also replaces the 1 at (0,0), so this block runs
          // only once per round.
          mapa[0][1] = 1;
        }
      } else {
        odehranaHra = true;
        // Frames to wait per step fall as the snake grows: length 2 waits 5 frames (12 steps/s at
        // 60 fps), length 26 waits 3, and length 50 moves every frame. The menu demo skips this
        // wait and steps every frame.
        if (snimku < parseInt(map(delka_meho_hada, 2, 50, 5, 1))) {
          return;
        }
        presence.details = "In game";
        presence.state = "Score: " +delka_meho_hada+ " HI: " + data.getInt("score"); 
        lib.Discord_UpdatePresence(presence);
        snimku = 0;
      }
      background(30);
      if (AIVEHRE) {
        AI();
      }
      // Aging must come before the move. It turns the old head 1 into 2, which posun looks for.
      pricti_jedna();
      posun();
      posledniSmer = smer;

      noStroke();
      for (int x = 0; x < sirka; x++) { //vykreslování mapy, krok x,y
        for (int y = 0; y < vyska; y++) {
          switch(mapa[x][y]) {
          case 0: // nic
            break;
          case 1: //hlava hada
            fill(255, 255, 0);
            rect((x)*width/sirka, (y)*height/vyska, width/sirka, height/vyska);
            break;
          case -1: //jídlo, -1 slouží jako řídící kód, pro poznání zda je kousek jídla či ne
            // Food is drawn with width/sirka for both sides. With 800/32 and 600/24 both are 25
            // px.
            image(jidlo, (x)*width/sirka, (y)*height/vyska, width/sirka, width/sirka);
            break;
          case -2: //jídlo 2
            image(jidlo2, (x)*width/sirka, (y)*height/vyska, width/sirka, width/sirka);
            break;
          case -3: //jídlo 3
            image(jidlo3, (x)*width/sirka, (y)*height/vyska, width/sirka, width/sirka);
            break;
          case -4: //menu pozadi
            fill(menuPozadi[menuObrazek].get(x, y));
            rect((x)*width/sirka, (y)*height/vyska, width/sirka, height/vyska);
            break;
          default: //tělo hada, s postupně se zvyšujícím kódem, přičitáním 1 v procedůre přičti jedna
            // Body colour is read from schema at x = value%140*10. For example, value 3 reads
            // x=30, and the colours repeat every 140.
            fill(schema.get(mapa[x][y]%140*10, 10));
            rect((x)*width/sirka, (y)*height/vyska, width/sirka, height/vyska);
            break;
          }
        }
      }
      if (menu && menuObrazek == 0) { // když se zrovna v menu zobrazuje první obrázek
        image(paktp, 0, 0, width, height);
      }
      //konec vykreslování
    } else if (!hra) {
      menu = true;
      if (hrat) {
        for (int x = 0; x < sirka; x++) {
          for (int y = 0; y < vyska; y++) {
            mapa[x][y] = 0;
          }
        }
        mapa[parseInt(random(sirka - 4) + 2)][parseInt(random(vyska - 4) + 2)] = 1;
        delka_meho_hada = 2;
        jidlo();
        hra = true;
      }
    }
  } //konec drawu
  
  public void pruchodZdi(){ //legace, není potřeba
    print(x+ " " + y + " ");
    if (x==0&&smer==4)x=sirka-1; //když had narazi na x=0 v mapě a směr je doleva, move x se rovná šířce-1(aby had šel na opačný konec)
    if (x==sirka-1&&smer==2)x=0;
    if (y==0&&smer==1)y=vyska-1;
    if (y==vyska-1&&smer==3)y=0;
    println(x + " " + y);
    mapa[x][y]=2;
  }

  public void pricti_jedna() {
    boolean hraPokracuje = false;
    for (int x = 0; x < sirka; x++) { //cyklus mapy
      for (int y = 0; y < vyska; y++) { //cyklus mapy       
        if (mapa[x][y] > 0) {
          mapa[x][y]++; // přičte se k proměnným v mapě, +1
        }
        if (mapa[x][y] == 2) {
          hraPokracuje = true; //jestli bylo nalezeno číslo 2 v mapě, znamená to že není GAME OVER
        }
        // A cell is removed on reaching length+1. For example, with length 3 the values 2 and 3
        // stay, and the new 1 from posun makes three cells.
        if (mapa[x][y] >= delka_meho_hada+1) {
          mapa[x][y] = 0; //ocas mizi(kdyz je hodnota rovna velikosti hada+1, je hodnota vymaskana)
        }
      }
    }
    // If no 2 exists, the last posun placed no head, because of a wall or the body. That is game
    // over.
    hra = hraPokracuje; //proměnná hra se rovná proměnné hraPokracuje
    if (!hra) {//jestli je konec hry(!hra) zobraz GAME OVER
      menu = true;
      surface.setTitle("GAME OVER, SCORE: " + delka_meho_hada + " HISCORE: "+ data.getInt("score"));
      if (delka_meho_hada > data.getInt("score")) {
      data.setInt("score", delka_meho_hada);
      saveXML(xml, "data/hiscore.xml"); //uložení xml scoru
       }
      smer = 3; //reset směru, chováním hra při každém GAME OVER jde po klockách
      mapa[0][0] = 1; //přemístění GAME OVER na kraj
      menuObrazek = 2; //když hra napise GAME OVER
    }
    // The menu demo never stays stopped. hra is forced back on so the AI keeps looping.
    if (menu) {
      hra = true;
    }
  }

  /**
   * This uses the fields x and y as loop variables, so after a move they hold the new head
   * position. AI() steers from them.
   */
  public void posun() { //pěkná jednoduchá proceduře, je tu sice cyklus *2, ale pokud neco najde, tak vraci a vypina cykly
    for (x = 0; x < sirka; ++x) { //cyklus mapy
      for (y = 0; y < vyska; ++y) { //cyklus mapy
        if (mapa[x][y]==2) { //hlava
          switch (smer) {
          case 1: //nahoru
            if (y>0&&mapa[x][y-1] < 1) {
              y--;
              // This must run before the cell is overwritten with 1. It tells food apart by the
              // negative value still stored there.
              prodlouzeni();
              mapa[x][y] = 1; //had se přesunul
              hx = x;
              hy = y; //přiřazení hlavičky
              return;
            }
            break;
          case 2: //doprava
            // A move is only made into a cell below 1. If none is made, the head is lost and
            // pricti_jedna ends the round.
            if (x<sirka-1&&mapa[x+1][y] < 1) {
              x++;
              prodlouzeni();
              mapa[x][y] = 1;
              hx = x;
              hy = y;
              return;
            }
            break;
          case 3: //dolu
            if (y<vyska-1&&mapa[x][y+1] < 1) {
              y++;
              prodlouzeni();
              mapa[x][y] = 1;
              hx = x;
              hy = y;
              return;
            }
            break;
          case 4: //doleva
            if (x>0&&mapa[x-1][y] < 1) {
              x--;
              prodlouzeni();
              mapa[x][y]=1;
              hx = x;
              hy = y;
              return;
            }
            break;
          default:
            break;
          }
        }//konec if pro hlavu
      } //konec  cyklu mapy
    } //konec cyklu mapy
  } //konec procedury posun

  public void prodlouzeni() {
    // In the menu, -4 background cells are negative too, so entering one also lengthens the snake.
    // jidlo() places nothing while menu is set.
    if (mapa[x][y] < 0) { //když by se měl had dostat na jídlo (záporná hodnota)
      if (!menu) {
      surface.setTitle("SNAKE score: " + (delka_meho_hada+1));
      }
      delka_meho_hada++;
      jidlo();
    } //konec if(had by se zrovna prodlužoval)
  } //konec procedury prodlouzeni

  public void oziveni() { //umístí hada na náhodné místo mapy
    println("Oziveni");
    // On the cleared map this puts a head (value 1) at x 5..26 and y 5..18.
    int bx = parseInt(random(5, sirka-5));
    int by = parseInt(random(5, vyska-5));
    mapa[bx][by]++;
    if (menu) {
      mapa[0][1] = 1;
    }
  } //konec procedury ozivení

  public void jidlo() {
    if (!menu) {
      jx = parseInt(random(sirka));
      jy = parseInt(random(vyska));
      if (mapa[jx][jy]==0) { //pokud je na daném jx,jy 0, tak jídlo jede(mapa[jx][jy]=-1)
        // parseInt(random(1,4)) gives 1, 2 or 3. A value of 1 falls to the else branch.
        int druh = parseInt(random(1, 4)); //náhodný druh jídla
        if (druh == 2) {
          mapa[jx][jy] = -1;
        } else if (druh == 3) {
          mapa[jx][jy] = -2;
        } else {
          mapa[jx][jy] = -3;
        }
      } else if (delka_meho_hada < sirka*vyska) { jidlo();} 
      else {
        delka_meho_hada = 2;
        jidlo();
      } //konec random(jidlo neexistuje, tak jedem na jx,jy)
    }
  } //konec procedury jídlo

  public void keyPressed() {
    if (key == ESC && !menu) {
      // Processing closes the sketch on ESC, so during a game the key is replaced.
      key = '9'; //místo aby ukončilo proces processingu, je escape přiřazen k 9
    }
    int oldsmer = smer;
    // In the menu any key starts a game and is consumed, so it does not set a direction.
    if (menu) { //nastavení prvotní pozice hada
      delka_meho_hada = 2;
      surface.setTitle("SNAKE score: "+delka_meho_hada);
      menu = false;
      hra = true;
      hrat = true;
      for (int y = 0; y < vyska; y++) {
        for (int x = 0; x < sirka; x++) {
          mapa[x][y] = 0;
        }
      }
      oziveni();
      jidlo();
      return;
    }

    if (key == CODED) {
      if (keyCode == UP) {
        smer = 1;
      } else if (keyCode == RIGHT) {
        smer = 2;
      } else if (keyCode == DOWN) {
        smer = 3;
      } else if (keyCode == LEFT) {
        smer = 4;
      }
    }
    if (key == 'W'||key == 'w') {
      smer = 1;
    } else if (key == 'D'||key == 'd') {
      smer = 2;
    } else if (key == 'S'||key == 's') {
      smer = 3;
    } else if (key == 'A'||key == 'a') {
      smer = 4;
    }
    //anti cfl, i proti směru posledního kroku, kdyby přišly dvě klávesy v jednom kroku
    if (abs(smer-oldsmer) == 2 || abs(smer-posledniSmer) == 2) { //pokud (smer-oldsmer)=2, je smer nastaven zpátky na starý, tudíž had sám do sebe se anti.cfl 
      smer = oldsmer;
    }
  }
  
  @Override
  public void exit(){
    println("konec");
    // The Discord connection is closed before the sketch ends.
    lib.Discord_Shutdown();
    super.exit();
  }

  /**
   * Later conditions override earlier ones, so their order decides the path.
   */
  public void AI() {
    if (x == 0 && y < vyska - 1) { //levý okraj, dolů
      smer = 3;
    }
    if (x < sirka -2 && y == vyska - 1) { //spodní okraj, doprava
      smer = 2;
    }
    if (x == sirka - 3 && y == vyska - 1) {
      smer = 2;
    }
    if (x==sirka-3 && y==vyska-2) {
      smer =4;
    }
    if (x == 1 && y == vyska - 2) {
      smer = 1;
    }
    if (x == 1 && y == 1) {
      smer = 2;
    }
    if (y == 1) {
      if (x % 2 == 1) { //only odd numbers go right
        if (x<sirka - 2 && x > 0) {
          smer = 2;
        }
      } else { //even numbers go down
        if (x<sirka-1 && x > 0) {
          smer = 3;
        }
      }
    }
    if (y == vyska - 3) {
      if (x % 2 == 1) { //liché jdou nahoru
        if (x<sirka - 2 && x > 1) {
          smer = 1;
        }
      } else { //go right
        if (x<sirka-2 && x > 1) {
          smer = 2;
        }
      }
    }
    if (x == sirka - 3 && y == vyska - 1) {
      smer = 1;
    }
    if (x == sirka - 2 && y == vyska - 1) {
      smer = 2;
    }
    if (x==sirka - 1 && y > 0) {
      smer = 1;
    }
    if (x > 0 && y == 0) {
      smer = 4;
    }
    if (x==sirka - 1 && y == 0) {
      smer = 4;
    }
  }
  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "HAD" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
