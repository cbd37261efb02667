// Náhrada (stand-in) knihovny Discord rich presence: Discord klient na těchto strojích není,
// tak se to, co by Discord ukázal, vypisuje do konzole.
package club.minnced.discord.rpc;

import java.util.Objects;

public class DiscordRPC {
  public static final DiscordRPC INSTANCE = new DiscordRPC();

  String details, state; //naposledy vypsaná presence

  public void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId) {
    System.out.println("Discord: start " + applicationId);
  }

  /** Hra posílá presence každý krok, vypíše se jen když se změní. */
  public void Discord_UpdatePresence(DiscordRichPresence presence) {
    if (Objects.equals(details, presence.details) && Objects.equals(state, presence.state)) {
      return;
    }
    details = presence.details;
    state = presence.state;
    System.out.println("Discord: " + details + (state == null || state.isEmpty() ? "" : " | " + state));
  }

  public void Discord_Shutdown() {
    System.out.println("Discord: konec");
    details = state = null;
  }
}
