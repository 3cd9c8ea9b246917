package e.d.a.a.a.c.a;

/** Stand-in for the Baidu speech demo core's ChainRecogListener (named e.d.a.a.a.c.a.a_2 in the code); see e.d.a.a.a.c.b_2. */
public class a_2 {
}
