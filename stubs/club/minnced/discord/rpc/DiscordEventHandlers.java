// Náhrada (stand-in) knihovny Discord rich presence: Discord klient na těchto strojích není.
// HAD jen předává tuto třídu do Discord_Initialize, žádné události nepřicházejí.
package club.minnced.discord.rpc;

public class DiscordEventHandlers {
}
