// Náhrada (stand-in) knihovny Discord rich presence: Discord klient na těchto strojích není.
// Jen pole, která HAD nastavuje.
package club.minnced.discord.rpc;

public class DiscordRichPresence {
  public String largeImageKey;
  public String details;
  public String state;
}
