package jet.rptengine;

class JNullStream extends JDataStream {
}
